/*
 * Drives the daily pickups screen as a state store. Transformers turn incoming actions or observed
 * sources into Update actions: network state, the pickup list, the session configuration and a
 * stored preference flag. reduceState folds those actions into an immutable DailyPickupsUiModel,
 * starting from initialState. Sync and database deletion run as side effects that end in
 * EmptyAction, which the reducer ignores. Suspend functions separately gate loading, saving and
 * sending the driver signature on a remote config flag.
 */
package cz.callario.driver.ui.main.dailypickups

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.github.salomonbrys.kodein.instance
import cz.callario.driver.core.annotation.NewArchImplemetation
import cz.callario.driver.logger.system.SubmitSentryLogsWorker
import cz.callario.driver.model.data.DatabaseManager
import cz.callario.driver.model.data.db.DailyPickups
import cz.callario.driver.model.data.sharedpref.SharedPreferencesManager
import cz.callario.driver.model.features.remoteconfig.RemoteConfigManager
import cz.callario.driver.model.net.NetworkService
import cz.callario.driver.model.session.SessionConfig
import cz.callario.driver.model.sync.SyncService
import cz.callario.driver.notification.domain.MarkNotificationAsReadUseCase
import cz.callario.driver.signatures.domain.model.SignatureType
import cz.callario.driver.signatures.domain.usecase.LoadSignatureUseCase
import cz.callario.driver.signatures.domain.usecase.SaveSignatureUseCase
import cz.callario.driver.signatures.domain.usecase.SendDriverSignatureUseCase
import cz.callario.driver.ui.base.telnebex.presenter.BaseSessionPresenter
import io.reactivex.Observable
import org.telnebex.ext.flatMapTransformer
import org.telnebex.ext.viewStartedTransformer
import org.telnebex.presenter.PresenterFactory
import org.telnebex.state.StateStoreTransformer
import org.telnebex.state.model.Action
import timber.log.Timber
import java.io.File
import java.util.concurrent.TimeUnit

class DailyPickupsPresenter: BaseSessionPresenter<DailyPickupsUiModel>() {

    /**
     * Injected under the "application_context" tag and used for the files directory and for
     * WorkManager.
     */
    private val context: Context by injector.instance("application_context")

    private val dailyPickups : DailyPickups by injector.instance()

    private val sessionConfig: SessionConfig by injector.instance()

    private val syncService: SyncService by injector.instance()

    private val sharedPreferencesManager : SharedPreferencesManager by injector.instance()

    private val databaseManager : DatabaseManager by injector.instance()

    private val networkService : NetworkService by injector.instance()

    private val remoteConfigManager: RemoteConfigManager by injector.instance()

    private val loadSignatureUseCase: LoadSignatureUseCase by injector.instance()
    private val saveSignatureUseCase: SaveSignatureUseCase by injector.instance()
    private val sendDriverSignatureUseCase: SendDriverSignatureUseCase by injector.instance()

    private val markNotificationAsReadUseCase: MarkNotificationAsReadUseCase by injector.instance()

    override val initialState =  DailyPickupsUiModel()

    private val observeNetworkService: StateStoreTransformer<Action, Action> = viewStartedTransformer { _, _ ->
        networkService.observeNetworkState()
                .map(NetworkStateMapper)
    }

    /**
     * Emits an UpdateDataList for each query result, so the list and its loading flag always
     * change together.
     */
    private val dailyPickupsListTransformer: StateStoreTransformer<Action, Action> = viewStartedTransformer { _, _ ->
        dailyPickups.observeAll()
                .map(DailyPickupsListMapper)
    }

    /**
     * Each session configuration triggers a remote config fetch before the user fields are
     * published. A null db, country, userId or username throws inside map, which ends this stream
     * with an error instead of emitting UpdateUser.
     */
    private val userNameTransformer: StateStoreTransformer<Action, Action> = viewStartedTransformer { _, _ ->
        sessionConfig.observeConfiguration().map {
            remoteConfigManager.fetchRemoteConfig(it.db ?: throw IllegalStateException("Courier DB doesn't exists!"), it.country ?: throw IllegalStateException("Courier country doesn't exists!"), it.userId ?: throw IllegalStateException("Courier ID doesn't exists!"), it.username ?: throw IllegalStateException("Courier name doesn't exists!"), false, true)
            UpdateUser(it.userId, it.username, it.country, it.notificationForCourier)
        }
    }

    /**
     * Each CheckDailyPickupOpened action starts observing whether any daily pickup is active and
     * maps that flag to UpdateIsDailyPickupOpen.
     */
    private val checkOpenDailyPickup: StateStoreTransformer<Action, Action> = flatMapTransformer { _: CheckDailyPickupOpened, _, _ ->
        dailyPickups.observeIsAnyDailyPickupActive()
                .map(OpenDailyPickupMapper)
    }

    /**
     * Runs the sync for the action's trigger type and emits EmptyAction only once the sync
     * completes. reduceState does not match EmptyAction, so the state stays unchanged.
     */
    private val executeManualSynchronizeEvent: StateStoreTransformer<Action, Action> = flatMapTransformer { action: ExecuteManualSyncEvent, _, _ ->
        syncService.triggerSyncRx(action.manualTriggerType)
                .andThen(Observable.just(EmptyAction()))
    }

    /**
     * Reads the "deleted_db_and_cert" preference, which defaults to false when unset, and reports
     * it as UpdateDbAndCertificateDeleted.
     */
    private val checkDbAndCertRemoved: StateStoreTransformer<Action, Action> = flatMapTransformer { _: CheckDbAndCertificateRemoved, _, _ ->
        sharedPreferencesManager.loadBooleanRx("deleted_db_and_cert", false).map(DbAndCertRemovedMapper).toObservable()
    }

    /**
     * Clears the database first and removes the certificate file only after the clear completes.
     * If the clear fails, driver.p12 stays in place and no EmptyAction is emitted.
     */
    private val deleteDb: StateStoreTransformer<Action, Action> = flatMapTransformer { _: DeleteDatabase, _, _ ->
        databaseManager.clear()
                // the copy of the certificate AuthManager.login made goes with the database
                .doOnComplete { File(context.filesDir, "driver.p12").delete() }
                .andThen(Observable.just(EmptyAction()))
    }

    /**
     * Each update action copies only its own fields into the previous state. For example,
     * UpdateIsDailyPickupOpen(true) changes isDailyPickupOpen alone, while any other action,
     * including EmptyAction, returns the previous state.
     */
    override fun reduceState(previousState: DailyPickupsUiModel, action: Action): DailyPickupsUiModel {
        var changedState = previousState
        changedState = when(action){
            is UpdateNetworkState -> changedState.copy(networkState = action.networkState)
            is UpdateDataList -> changedState.copy(loadingData = action.loadingData, dailyPickups = action.list)
            is UpdateUser -> changedState.copy(courierId = action.userId, name = action.userName, country = action.userCountry, notificationForCourier = action.notificationForCourier)
            is UpdateIsDailyPickupOpen -> changedState.copy(isDailyPickupOpen = action.isDailyPickupOpen)
            is UpdateDbAndCertificateDeleted -> changedState.copy(dbAndCertificateIsDeleted = action.isDeleted)
            else -> changedState
        }
        return changedState
    }

    override val transformers: Array<StateStoreTransformer<Action, Action>>
        get() = arrayOf(observeNetworkService, dailyPickupsListTransformer, userNameTransformer, checkOpenDailyPickup, executeManualSynchronizeEvent, checkDbAndCertRemoved,
                deleteDb)

    /**
     * Returns true when remote config disables signatures, so callers treat that case like an
     * existing signature. Otherwise it returns true only when loading the DRIVER signature gives
     * an OK result.
     */
    @NewArchImplemetation
    suspend fun checkIfSignatureExists(): Boolean{
        if(!isSignaturesAllowed()) return true
        val result = loadSignatureUseCase.invoke(LoadSignatureUseCase.Params(SignatureType.DRIVER))
        return result is LoadSignatureUseCase.Result.OK
    }

    /**
     * Stores the given bytes as the DRIVER signature. It returns true without saving when
     * signatures are disabled, and otherwise true only for an OK result.
     */
    @NewArchImplemetation
    suspend fun saveSignature(data: ByteArray): Boolean{
        if(!isSignaturesAllowed()) return true
        val result = saveSignatureUseCase.invoke(SaveSignatureUseCase.Params(data, SignatureType.DRIVER))
        return result is SaveSignatureUseCase.Result.OK
    }

    /**
     * Sends the driver signature for the current courierId, passing -1 when courierId is null.
     * Disabled signatures again count as success.
     */
    @NewArchImplemetation
    suspend fun sendDriverSignature(): Boolean{
        if(!isSignaturesAllowed()) return true
        val result = sendDriverSignatureUseCase.invoke(SendDriverSignatureUseCase.Params(currentState.courierId ?: -1))
        return result.isSuccess
    }

    /**
     * Reads the allowSignatures flag from the remote config on every call, and each signature
     * method above awaits this check first.
     */
    @NewArchImplemetation
    suspend fun isSignaturesAllowed(): Boolean{
        val remoteConfig = remoteConfigManager.getRemoteConfigAsync()
        return remoteConfig.allowSignatures
    }

    /**
     * Schedules SubmitSentryLogsWorker every 3 hours under one unique name. Because of REPLACE,
     * calling this again cancels the scheduled work and enqueues a fresh request instead of adding
     * a second one.
     */
    @NewArchImplemetation
    fun initSentryWorker(){
        Timber.i("Init Sentry worker")
        WorkManager.getInstance(context).enqueueUniquePeriodicWork("SubmitSentryLogsWorkerName", ExistingPeriodicWorkPolicy.REPLACE, PeriodicWorkRequest.Builder(SubmitSentryLogsWorker::class.java, 3, TimeUnit.HOURS).addTag("SubmitSentryLogsWorkerTag").build())
    }

    class Factory : PresenterFactory<DailyPickupsPresenter>() {
        override fun newInstance() = DailyPickupsPresenter()
    }
}
