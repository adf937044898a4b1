/*
 * Builds two Retrofit proxies for the same v1 base URL: one on a client with a configurable
 * timeout and one on a client fixed at the long-running timeout. Thin wrappers route each endpoint
 * to one of the two. Construction runs recreate, which builds both OkHttp clients through
 * newOkHttpClient with the certificate-based SSL context, hostname check and interceptors, then
 * stores the normalized URL and both proxies. Bulk downloads and the photo upload use the
 * long-running proxy; single lookups and posts use the default one. Calling recreate again swaps
 * the URL and both proxies, so later calls pick up the new settings.
 */
package cz.callario.driver.model.net

import android.annotation.SuppressLint
import android.content.Context

import com.github.aurae.retrofit2.LoganSquareConverterFactory

import cz.callario.driver.R
import cz.callario.driver.app
import cz.callario.driver.core.annotation.NewArchImplemetation
import cz.callario.driver.model.net.interceptor.SentryLogInterceptor
import cz.callario.driver.model.net.model.dispecer_v1.DispecerArticle
import cz.callario.driver.model.net.model.dispecer_v1.DispecerCartage
import cz.callario.driver.model.net.model.dispecer_v1.DispecerConfigurationWrapper
import cz.callario.driver.model.net.model.dispecer_v1.DispecerCreateSigner
import cz.callario.driver.model.net.model.dispecer_v1.DispecerCustomer
import cz.callario.driver.model.net.model.dispecer_v1.DispecerDataWrapper
import cz.callario.driver.model.net.model.dispecer_v1.DispecerDelivery
import cz.callario.driver.model.net.model.dispecer_v1.DispecerDriversSignature
import cz.callario.driver.model.net.model.dispecer_v1.DispecerEventLog
import cz.callario.driver.model.net.model.dispecer_v1.DispecerLocation
import cz.callario.driver.model.net.model.dispecer_v1.DispecerMessage
import cz.callario.driver.model.net.model.dispecer_v1.DispecerPhotoResponseWrapper
import cz.callario.driver.model.net.model.dispecer_v1.DispecerPremise
import cz.callario.driver.model.net.model.dispecer_v1.DispecerRegisterValue
import cz.callario.driver.model.net.model.dispecer_v1.DispecerRemoteConfig
import cz.callario.driver.model.net.model.dispecer_v1.DispecerRemoteConfigInput
import cz.callario.driver.model.net.model.dispecer_v1.DispecerSupplier
import cz.callario.driver.util.appendSuffixIfNotExists

import io.reactivex.Completable
import io.reactivex.Single

import java.io.File
import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

class ApiService(private val context: Context,
                 private val certFile: String,
                 private val certPassword: String,
                 private val secureConnectionHelper: SecureConnectionHelper) {

    companion object {
        /**
         * Two minutes, the default connect, read and write timeout of the regular client.
         */
        const val TIMEOUT_DEFAULT = 120_000L

        /**
         * Ten minutes, always applied to the second client whatever timeout recreate receives.
         */
        const val TIMEOUT_LONGRUNNING = 600_000L

        // timeout used only in tests
        const val TIMEOUT_TEST_ONLY = 100L
    }

    /**
     * True only when the last recreate got exactly TIMEOUT_TEST_ONLY; any other timeout sets it
     * back to false.
     */
    var timeoutIsTest: Boolean = false
        private set

    /**
     * Base URL ending in a slash; Retrofit resolves the relative endpoint paths against it, and
     * getUserConfiguration sends it as the full request URL.
     */
    private lateinit var v1Url : String

    /**
     * Original is {@link R.string#api_url_v1}
     */
    private val V1_BASE_URL = context.getString(R.string.api_url_v1)

    /**
     * Proxy on the client with the configurable timeout, replaced on every recreate.
     */
    private lateinit var v1Api: DispecerV1ApiService

    /**
     * Proxy on the client with TIMEOUT_LONGRUNNING, replaced on every recreate.
     */
    private lateinit var v1ApiLongrunning: DispecerV1ApiService

    /**
     * recreate reads V1_BASE_URL as its default, so that property must stay declared above this
     * block or it would still be unset when init runs.
     */
    init {
        recreate()
    }

    /**
     * Only the regular client takes timeoutInMs. Example: recreate(url, TIMEOUT_TEST_ONLY) with a
     * URL lacking a trailing slash stores it with one appended, gives the regular client 100 ms
     * timeouts, keeps the long-running client at 600000 ms and sets timeoutIsTest to true.
     */
    fun recreate(v1BaseUrl : String = V1_BASE_URL, timeoutInMs : Long = TIMEOUT_DEFAULT) {
        val client = newOkHttpClient(timeoutInMs)
        val longrunningClient = newOkHttpClient(TIMEOUT_LONGRUNNING)

        this.v1Url = v1BaseUrl.appendSuffixIfNotExists("/")

        // Both builders use LoganSquare for JSON and the async RxJava2 adapter, which enqueues
        // calls on OkHttp's dispatcher instead of blocking the subscribing thread.
        v1Api = Retrofit.Builder()
                .addConverterFactory(LoganSquareConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
                .baseUrl(v1Url)
                .client(client).build()
                .create(DispecerV1ApiService::class.java)

        v1ApiLongrunning = Retrofit.Builder()
                .addConverterFactory(LoganSquareConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
                .baseUrl(v1Url)
                .client(longrunningClient).build()
                .create(DispecerV1ApiService::class.java)

        // flags that the test-only timeout is in use
        this.timeoutIsTest = timeoutInMs == TIMEOUT_TEST_ONLY
    }

    /**
     * Each client gets its own SSL context built from the certificate file and password, plus
     * DispecerHostnameVerifier and one timeout shared by connect, read and write.
     */
    private fun newOkHttpClient(timeoutInMs : Long) : OkHttpClient {
        val client: OkHttpClient.Builder = OkHttpClient.Builder();
        val sslContext = secureConnectionHelper.getSSLContext(certPassword, File(certFile))
        client.sslSocketFactory(sslContext.sslContext.getSocketFactory(), sslContext.trustManager)
        client.hostnameVerifier(DispecerHostnameVerifier())
        client.readTimeout(timeoutInMs, TimeUnit.MILLISECONDS)
        client.writeTimeout(timeoutInMs, TimeUnit.MILLISECONDS)
        client.connectTimeout(timeoutInMs, TimeUnit.MILLISECONDS)
        // Whatever the application registers is added before the logging and Sentry interceptors,
        // and OkHttp runs interceptors in the order they were added.
        app().registerNetworkInterceptors(client)
        client.addInterceptor(loggingInterceptor)
        client.addInterceptor(SentryLogInterceptor(context))
        return client.build();
    }

    /**
     * A getter rather than a stored field, so each client gets a fresh interceptor; BASIC level
     * logs request and response lines without headers or bodies.
     */
    private val loggingInterceptor: Interceptor
        @SuppressLint("WrongConstant")
        get() {
            val interceptor = HttpLoggingInterceptor()
            interceptor.level = HttpLoggingInterceptor.Level.BASIC
            return interceptor
        }

    /**
     * Sends the base URL itself as the request URL and encodes withSignature as 1 or 0.
     */
    fun getUserConfiguration(withSignature : Boolean): Single<DispecerConfigurationWrapper> =
            v1Api.getUserConfiguration(v1Url, if (withSignature) 1 else 0)

    /**
     * A null changedSince is left out of the query, so the request carries no date filter.
     */
    fun getArticles(changedSince: String?): Single<DispecerDataWrapper<DispecerArticle>> =
            v1ApiLongrunning.getArticles(changedSince)

    fun getSuppliers(changedSince: String?): Single<DispecerDataWrapper<DispecerSupplier>> =
            v1ApiLongrunning.getSuppliers(changedSince)

    fun getCustomers(changedSince: String?): Single<DispecerDataWrapper<DispecerCustomer>> =
            v1ApiLongrunning.getCustomers(changedSince)

    fun getPremises(changedSince: String?): Single<DispecerDataWrapper<DispecerPremise>> =
            v1ApiLongrunning.getPremises(changedSince)

    /**
     * Single-record lookups go through the default-timeout proxy.
     */
    fun getPremise(premiseId: Long): Single<DispecerDataWrapper<DispecerPremise>> =
            v1Api.getPremise(premiseId)

    fun getCustomer(customerId: Long): Single<DispecerDataWrapper<DispecerCustomer>> =
            v1Api.getCustomer(customerId)

    fun getRegistersValues(): Single<DispecerDataWrapper<DispecerRegisterValue>> =
            v1ApiLongrunning.getRegistersValues()

    fun getDeliveryPlan(changedSince : String?): Single<DispecerDataWrapper<DispecerCartage>> =
            v1ApiLongrunning.getDeliveryPlan(changedSince);

    /**
     * Each post sends the whole list as one JSON array and returns no data.
     */
    fun sendEvents(events : List<DispecerEventLog>): Completable =
            v1Api.sendEvents(events)

    fun sendPosition(location : List<DispecerLocation>): Completable =
            v1Api.sendPosition(location)

    fun sendDelivery(list : List<DispecerDelivery>): Completable =
            v1Api.sendDelivery(list);

    @NewArchImplemetation
    fun sendDriversSignature(driversSignature: DispecerDriversSignature): Completable =
            v1Api.sendDriversSignature(driversSignature)

    fun fetchRemoteConfig(input: DispecerRemoteConfigInput): Single<DispecerRemoteConfig> =
            v1Api.fetchRemoteConfig(input);

    @NewArchImplemetation
    fun uploadPremisePhoto(photo: File, premiseId: Long): Single<DispecerPhotoResponseWrapper> {
        val photoPart = MultipartBody.Part.createFormData(
                "photo",
                photo.name,
                RequestBody.create("image/jpeg".toMediaTypeOrNull(), photo)
        )
        val premiseIdPart = MultipartBody.Part.createFormData(
                "premiseId",
                premiseId.toString()
        )
        return v1ApiLongrunning.uploadPremisePhoto(photoPart, premiseIdPart)
    }

    @NewArchImplemetation
    fun markNotificationAsRead(): Single<DispecerDataWrapper<Any>> {
        return v1Api.markNotificationAsRead()
    }

    fun createSigner(createSigner: DispecerCreateSigner) : Single<DispecerDataWrapper<DispecerMessage>> =
            v1Api.createSigner(createSigner)
}
