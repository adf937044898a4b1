/*
 * Drives the daily pickup screen. Streams started with the view turn sync state, network state,
 * undelivered pending syncs, live data for dailyPickupKey and the any-pickup-active flag into
 * actions, and reduceState folds those actions into DailyPickupUiModel. User intents such as open,
 * close, delete and hiding the failure dialog are each picked out by type and mapped to repository
 * calls, whose results become further actions. Submitting pending syncs, checking whether the
 * pickup may be closed and closing after submission run as middleware, next to two transformers
 * built by other classes that receive this presenter. dailyPickupKey must be set before the view
 * starts, because every stream and handler reads it.
 */
package cz.callario.driver.ui.main.dailypickup

import com.github.salomonbrys.kodein.instance
import cz.callario.driver.core.annotation.NewArchImplemetation
import cz.callario.driver.logger.domain.usecase.LogWarningUseCase
import cz.callario.driver.model.data.db.DailyPickups
import cz.callario.driver.model.data.db.PendingSynchronizations
import cz.callario.driver.model.net.NetworkService
import cz.callario.driver.model.sync.SyncService
import cz.callario.driver.ui.base.telnebex.presenter.BaseSessionPresenter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.ofType
import kotlinx.coroutines.runBlocking
import org.telnebex.presenter.PresenterFactory
import org.telnebex.state.StateStoreTransformer
import org.telnebex.state.model.Action
import timber.log.Timber

class DailyPickupPresenter : BaseSessionPresenter<DailyPickupUiModel>() {

    /**
     * These are resolved lazily through Kodein's instance() delegate; internal visibility lets
     * other classes in the module that are handed this presenter reach them.
     */
    internal val dailyPickups: DailyPickups by instance()
    internal val pendingSync: PendingSynchronizations by instance()
    internal val sync: SyncService by instance()
    internal val networkService: NetworkService by instance()
    private val logWarningUseCase: LogWarningUseCase by instance()

    /**
     * Reductions start from a default model until the streams deliver values.
     */
    override val initialState: DailyPickupUiModel = DailyPickupUiModel()

    /**
     * Defaults to 0 and is never assigned here. The observation stream reads it when the view
     * starts, while the event handlers read it each time an event arrives.
     */
    var dailyPickupKey: Long = 0

    /**
     * Transformers
     */
    private val observeSyncState = viewStartedTransformer<Action>(onView = true) {
        // Each of these view-bound streams maps every emitted value to one update action for
        // reduceState.
        sync.observeState().map { syncState -> UpdateSyncState(syncState) }
    }
    private val observeNetworkState = viewStartedTransformer<Action>(onView = true) {
        networkService.observeNetworkState().map { networkState -> UpdateNetworkState(networkState) }
    }
    private val observeAllUndeliveredPendingSyncs = viewStartedTransformer<Action>(onView = true) {
        pendingSync.getUndeliveredPendingSyncs().map { undeliveredPendingSyncs ->
            UpdateUndeliveredPendingSyncs(undeliveredPendingSyncs)
        }
    }
    private val dailyPickupObservationTransformer = viewStartedTransformer<Action>(onView = true){
        // concatMap over a single Observable.just acts as a plain map: one UpdateDailyPickupInfo
        // per emission, in order.
        dailyPickups.observeDailyPickupDynamicState(dailyPickupKey).concatMap { dailyPickupDynamicData ->
            Observable.just(
                UpdateDailyPickupInfo(
                    routeName = dailyPickupDynamicData.route.name,
                    routeArea = dailyPickupDynamicData.route.area,
                    date = dailyPickupDynamicData.dailyPickup.date,
                    pickupState = dailyPickupDynamicData.dailyPickup.state,
                    completedStopovers = dailyPickupDynamicData.progress.completedStopovers,
                    totalStopovers = dailyPickupDynamicData.progress.totalStopovers,
                    createdInApp = dailyPickupDynamicData.dailyPickup.createdInApp
                )
            )
        }
    }

    private val anyPickupActiveTransformer = viewStartedTransformer<Action>(onView = true){
        dailyPickups.observeIsAnyDailyPickupActive().map{ anyPickupActive ->
            UpdateAnyPickupActive(anyPickupActive)
        }
    }

    /**
     *
     * open DP
     */
    private val openDailyPickup = transformer<Action> { allEvents, store ->
        allEvents.ofType(DailyPickupOpenRequested::class.java).flatMap {
            Timber.i("openDailyPickup")
            dailyPickups.openDailyPickup(dailyPickupKey)
                .map {
                    // The open result is discarded. EmptyAction only marks completion, and
                    // reduceState leaves the model unchanged for it.
                    EmptyAction()
                }
        }
    }

    /**
     * Close daily pickup
     */
    private val closeDailyPickup = transformer<Action> { allEvents, store ->
        allEvents.ofType(DailyPickupClosureRequested::class.java).flatMap {
            Timber.i("closeDailyPickup")
            // Reads the store's current state, so the check sees the last pending-sync list
            // reduced from observeAllUndeliveredPendingSyncs. If any sync is still undelivered,
            // closing is turned into a SubmitPendingSyncs action instead (the sync failure kept so
            // far cleared), and closeWhenSubmitted closes the pickup once they are delivered.
            if (currentState.undeliveredPendingSyncs.isNotEmpty()) {
                logWarning("Trying close daily pickup -> undelivered pending syncs exists")
                sync.clearThrowableRx().andThen(Observable.just(SubmitPendingSyncs()))
            } else {
                // This runs only when no sync is undelivered. reduceState has no branch for
                // DailyPickupClosed, so the model is not changed by it.
                dailyPickups.closeDailyPickup(dailyPickupKey)
                    .map {
                        DailyPickupClosed()
                    }
            }
        }
    }

    private val hideSubmitPendSyncFailDialog = transformer<Action> { allEvents, store ->
        allEvents.ofType<HideSubmitPendSyncFailDialog>().flatMap {
            Timber.i("hideSubmitPendSyncFailDialog")
            // The reducer also clears pendingSyncTriggered whenever this flag is updated.
            Observable.just(UpdateShowDialogSubmitPendSyncFailed(false))
        }
    }

    /**
     * Both transformers receive this presenter. The first runs among the transformers and the
     * second among the middleware.
     */
    private val submitPendingSyncsClicked = StateStoreTransformer(SubmitPendingSyncsTransformer(this))
    private val closeWhenSubmitted = StateStoreTransformer(UpdateUndeliveredPendingSyncsTransformer(this))

    private val deleteDailyPickup = transformer<Action> { events, store ->
        events.ofType<DailyPickupDeleted>().flatMap {
            // Deletes by the key carried in the event, not by dailyPickupKey. Each emission yields
            // SetDeleted, which sets isDeleted.
            dailyPickups.deleteDailyPickup(it.key).concatMap {
                Observable.just(SetDeleted())
            }
        }
    }

    private val submitPendingSyncs = transformer<Action> { events, store ->
        events.ofType<SubmitPendingSyncs>().flatMap {
            // Each emission of the pickup info starts one submission for that pickup.
            dailyPickups.getDailyPickupInfo(dailyPickupKey).flatMap {
                Observable.fromCallable {
                    // runBlocking bridges the suspending submit into Rx and blocks whichever
                    // thread subscribes the callable. The submit result is discarded.
                    runBlocking {
                        sync.submitPendingSyncsForSpecificDailyPickup(it)
                    }
                }.map { HideProgressDialog() as Action }
                    .startWith(ShowProgressDialog())
                    .observeOn(AndroidSchedulers.mainThread())
            }
        }
    }

    /**
     * Failed pending syncs are checked before transports. For example, no failed syncs and two
     * transports give ShowInfoDialog, while none of either closes the pickup at once.
     */
    private val checkIfCanCloseDailyPickup = transformer<Action> { events, store ->
        events.ofType<CheckIfCanCloseDailyPickup>().flatMap {
            dailyPickups.getTransportsForDailyPickup(dailyPickupKey).flatMap { transportsList ->
                pendingSync.getFailedPendingSyncs(new = true).flatMap { failedPendingSyncs ->
                    if (failedPendingSyncs.isNotEmpty()) {
                        Observable.just(ShowFailedPendingSyncDialog())
                    } else {
                        if (transportsList.isNotEmpty()) {
                            Observable.just(ShowInfoDialog())
                        } else {
                            dailyPickups.closeDailyPickup(dailyPickupKey).concatMap {
                                Observable.just(DailyPickupClosed())
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reducers
     */
    override fun reduceState(previousState: DailyPickupUiModel, action: Action) =
        when (action) {
            is UpdateSyncState -> previousState.copy(syncState = action.syncState)
            is UpdateNetworkState -> previousState.copy(networkState = action.networkState)
            is UpdateUndeliveredPendingSyncs -> previousState.copy(undeliveredPendingSyncs = action.undeliveredPendingSyncs)
            is UpdateShowDialogSubmitPendSyncFailed -> {
                Timber.i("show submit error dialog - ${action.showDialog}")
                // pendingSyncTriggered, set true by SubmitPendingSyncs, stays true until the next
                // update of this dialog flag.
                previousState.copy(showDialogSubmitPendSyncFailed = action.showDialog, pendingSyncTriggered = false)
            }
            is UpdateDailyPickupInfo -> previousState.copy(
                pickupState = action.pickupState,
                routeName = action.routeName,
                routeArea = action.routeArea,
                date = action.date,
                createdInApp = action.createdInApp,
                completedStopoversCount = action.completedStopovers,
                totalStopoversCount = action.totalStopovers
            )
            is UpdateAnyPickupActive -> previousState.copy(isAnyDailyPickupActive = action.isAnyPickupActive)
            is SetDeleted -> previousState.copy(isDeleted = true)
            is SubmitPendingSyncs -> previousState.copy(pendingSyncTriggered = true)
            else -> previousState
        }

    @NewArchImplemetation
    internal fun logWarning(message: String) {
        // Blocks the calling thread until the use case finishes. From closeDailyPickup this is the
        // thread of that stream's flatMap.
        runBlocking {
            logWarningUseCase(LogWarningUseCase.Params(message, true))
        }
    }

    /**
     * Presenters are created without arguments, since all dependencies come from injection.
     */
    class Factory : PresenterFactory<DailyPickupPresenter>() {
        override fun newInstance() = DailyPickupPresenter()
    }

    /**
     * Middleware
     */
    override val middleware: Array<StateStoreTransformer<Action, Action>> get() = arrayOf(
        submitPendingSyncs,
        checkIfCanCloseDailyPickup,
        closeWhenSubmitted
    )

    /**
     * Transformers
     */
    override val transformers: Array<StateStoreTransformer<Action, Action>> get() = arrayOf(
        observeSyncState,
        observeNetworkState,
        observeAllUndeliveredPendingSyncs,
        dailyPickupObservationTransformer,
        anyPickupActiveTransformer,
        deleteDailyPickup,
        openDailyPickup,
        closeDailyPickup,
        hideSubmitPendSyncFailDialog,
        submitPendingSyncsClicked
    )
}
