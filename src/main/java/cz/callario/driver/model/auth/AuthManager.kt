/*
 * Logs a courier in from a certificate file and password. It builds a per-session Kodein graph
 * holding both values, fetches the user configuration through that graph's ApiService, copies the
 * certificate into app storage, persists a SessionConfiguration built from the fetched data and
 * finally initialises the session with the same graph. These steps run in that order in one Rx
 * chain, so an error at any step skips the later ones. Sentry user tagging and driver signature
 * creation happen as side effects along the way.
 */
package cz.callario.driver.model.auth

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.with

import cz.callario.driver.ApplicationImpl
import cz.callario.driver.globalDependencyGraph
import cz.callario.driver.core.annotation.NewArchImplemetation
import cz.callario.driver.datamodel.persisted.SessionConfiguration
import cz.callario.driver.inject.injected.Injected
import cz.callario.driver.inject.module.sessionModule
import cz.callario.driver.logger.data.SentryLogger
import cz.callario.driver.model.data.FileStorage
import cz.callario.driver.model.net.ApiService
import cz.callario.driver.model.net.model.dispecer_v1.DispecerConfigurationWrapper
import cz.callario.driver.model.session.InstanceSession
import cz.callario.driver.model.session.SessionConfig
import cz.callario.driver.signatures.domain.usecase.CreateDriverSignatureFromBase64UseCase
import cz.callario.driver.util.utcMillis

import io.reactivex.Completable
import io.reactivex.Single

import java.io.File

import kotlinx.coroutines.runBlocking

class AuthManager : Injected() {

    data class Request(
        val certFile: String,
        val password: String
    )

    private val app: ApplicationImpl by instance()
    private val session: InstanceSession by instance()
    private val config: SessionConfig by instance()
    private val fileStorage: FileStorage by instance()
    private val sentryLogger: SentryLogger by instance()
    private val createDriverSignatureUseCase: CreateDriverSignatureFromBase64UseCase by instance()

    /**
     * File name under app.filesDir used both as the copy target and to rebuild the persisted
     * certFile path.
     */
    private val STORAGE_CERT_PATH = "driver.p12"

    fun login(request: Request) : Completable {
        // Creating the graph inside Single.create defers it until subscription; the credentials
        // are bound as constants under the companion keys before sessionModule is imported.
        return Single.create<Kodein>{
            it.onSuccess(Kodein {
                extend(globalDependencyGraph())
                constant(DEPENDENCY_CERT_FILE).with(request.certFile)
                constant(DEPENDENCY_CERT_PASSWORD).with(request.password)
                import(sessionModule)
            })
        }.flatMap { sessionKodein ->
            val apiService: ApiService = sessionKodein.instance()
            apiService.getUserConfiguration(true).map {
                // If the configuration carries a server address, the service is recreated with it
                // before the pair moves on.
                it.configuration.serverAddress?.also {
                    apiService.recreate(it)
                }
                logUserInSentry(it)
                // The pair carries the session graph and the response into the persisting step.
                sessionKodein to it
            }
        }.flatMapCompletable { (sessionKodein, wrapper) ->
            val certFileCopy = fileStorage.copyFileToAppStorage(checkNotNull(request.certFile), STORAGE_CERT_PATH)
            // The copy must complete before the configuration is persisted, and initSession runs
            // only after both succeed.
            certFileCopy.andThen(config.persistConfiguration(
                SessionConfiguration().apply {
                    lastLogin = utcMillis()
                    certFile = File(app.filesDir, STORAGE_CERT_PATH).absolutePath
                    username = wrapper.configuration.courierName
                    usernameShortcut = wrapper.configuration.courierShortcut
                    userId = wrapper.configuration.courierId
                    deleteDbAndCertificate = wrapper.configuration.deleteDbAndCertificate
                    country = wrapper.configuration.country
                    db = wrapper.configuration.db
                    serverAddress = wrapper.configuration.serverAddress
                    salesLimit = wrapper.configuration.salesLimit
                    buyoutsLimit = wrapper.configuration.salesLimit
                    allowSignatureChange = wrapper.configuration.allowSignatureChange
                    driverSignature = wrapper.configuration.driverSignature
                    // Called inside apply after driverSignature is assigned; it blocks this thread
                    // until the use case finishes, and a null signature creates nothing.
                    createDriverSignature(driverSignature)
                }
            )).andThen(session.initSession(sessionKodein))
        }
    }

    @NewArchImplemetation
    fun logUserInSentry(dispecerConfigurationWrapper: DispecerConfigurationWrapper,) {
        val configuration = dispecerConfigurationWrapper.configuration
        // The numeric courier id is passed as a string together with the courier name.
        sentryLogger.setUser(configuration.courierId.toString(), configuration.courierName)
    }

    @NewArchImplemetation
    private fun createDriverSignature(signatureBase64: String?) {
        runBlocking {
            signatureBase64?.let {
                val params = CreateDriverSignatureFromBase64UseCase.Params(it)
                createDriverSignatureUseCase.invoke(params)
            }
        }
    }

    companion object {
        /**
         * Keys under which login binds the certificate path and password into the session graph.
         */
        const val DEPENDENCY_CERT_FILE = "cert_file"
        const val DEPENDENCY_CERT_PASSWORD = "cert_password"
    }

}
