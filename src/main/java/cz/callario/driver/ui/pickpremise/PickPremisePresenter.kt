/*
 * Drives the screen for picking a premise for one daily pickup by turning streams and UI actions
 * into actions that reduceState folds into PickPremiseUiModel. When the view starts, network
 * state, sync state and the open status of the target daily pickup are streamed in. Search queries
 * stream matching premises, and a picked premise either starts a sync or closes at once when
 * offline. The closePickPremise middleware reads currentState.premiseId, so AddPremise must be
 * reduced before a later idle sync state can close the screen.
 */
package cz.callario.driver.ui.pickpremise

import com.github.salomonbrys.kodein.instance
import cz.callario.driver.datamodel.persisted.remote.DailyPickup
import cz.callario.driver.model.data.db.DailyPickups
import cz.callario.driver.model.data.db.Premises
import cz.callario.driver.model.net.NetworkService
import cz.callario.driver.model.net.model.NetworkState
import cz.callario.driver.model.sync.SyncService
import cz.callario.driver.ui.base.telnebex.presenter.BaseSessionPresenter
import io.reactivex.Observable
import org.telnebex.presenter.PresenterFactory
import org.telnebex.state.StateStoreTransformer
import org.telnebex.state.model.Action

class PickPremisePresenter : BaseSessionPresenter<PickPremiseUiModel>() {

    internal val networkService: NetworkService by injector.instance()
    internal val dailyPickups: DailyPickups by injector.instance()
    internal val premises: Premises by injector.instance()
    internal val syncService: SyncService by injector.instance()

    /**
     * Read by the lambdas each time they run, not when the presenter is built, so it must be set
     * before the view starts or a search query arrives; it otherwise stays -1.
     */
    var targetDailyPickupKey: Long = -1L

    override val initialState = PickPremiseUiModel()

    private val observeNetwork = viewStartedTransformer<Action, Any> { _, _ ->
        networkService
                .observeNetworkState()
                .map { UpdateNetworkState(it) }
    }

    private val observeSyncState = viewStartedTransformer<Action, Any> { _, _ ->
        syncService.observeState()
                .map { UpdateSyncServiceState(it) }
    }

    /**
     * Loading emissions are dropped; a null result counts as not open, and only the NEW and
     * IN_PROGRESS states count as open.
     */
    private val observeDailyPickup = viewStartedTransformer<Action, Any> { _, _ ->
        dailyPickups.observeSingle(targetDailyPickupKey)
                .filter { !it.inProgress }
                .map { result ->
                    val isOpen = result.result?.state == DailyPickup.STATE_IN_PROGRESS
                            || result.result?.state == DailyPickup.STATE_NEW
                    UpdateDailyPickupInfo(isOpen)
                }
    }

    private val observePremiseBySearchQuery = flatMapTransformer<SearchQueryChanged, Any> { query, _, _ ->
        premises.observeAllWithLocation(query.query, targetDailyPickupKey)
                .map { UpdatePremises(it.value) }
    }

    /**
     * When online, the premise sync runs first and only then are progress and the picked id
     * emitted. When DISCONNECTED, the id is recorded and the screen closes without waiting for a
     * sync.
     */
    private val syncPremise = flatMapTransformer<PremiseSync, Any> { sync, _, _ ->
        val (premiseKey, premiseId) = sync
        if (currentState.networkState != NetworkState.DISCONNECTED) {
            syncService.premiseTriggerSyncRx(premiseKey)
                    .andThen(Observable.just(ShowSyncProgress(true), AddPremise(premiseId)))
        } else Observable.just(AddPremise(premiseId), Close())
    }

    /**
     * Close is emitted only after clearThrowableRx completes.
     */
    private val removeTimeoutThrowable = flatMapTransformer<CloseTimeoutDialog, Any> { _, _, _ ->
        syncService.clearThrowableRx()
                .andThen(Observable.just(Close()))
    }

    // Closes the screen once a premise was picked and its sync has finished without an error
    private val closePickPremise = flatMapTransformer<UpdateSyncServiceState, Any> { state, _, _ ->
        Observable.just(Pair(state.syncState, currentState.premiseId))
                .filter { !it.first.isSyncing && it.first.throwable == null && it.second != -1L }
                .flatMap { Observable.just<Action>(ShowSyncProgress(false), Close()) }
    }

    /**
     * Each action copies exactly one field, and an action with no branch returns the previous
     * state unchanged. For example, AddPremise(42) sets premiseId to 42; that lets
     * closePickPremise's filter pass once a sync state with isSyncing false and no throwable
     * arrives.
     */
    override fun reduceState(previousState: PickPremiseUiModel, action: Action): PickPremiseUiModel {
        var nextState = previousState
        when (action) {
            is UpdateNetworkState -> {
                nextState = nextState.copy(networkState = action.networkState)
            }
            is UpdateSyncServiceState -> {
                nextState = nextState.copy(syncState = action.syncState)
            }
            is UpdatePremises -> {
                nextState = nextState.copy(isLoaded = true, premises = action.premises)
            }
            is UpdateDailyPickupInfo -> {
                nextState = nextState.copy(targetDailyPickupOpen = action.isOpen)
            }
            is ShowSyncProgress -> {
                nextState = nextState.copy(showSyncProgress = action.show)
            }
            is AddPremise -> {
                nextState = nextState.copy(premiseId = action.premiseId)
            }
            is Close -> nextState = nextState.copy(isClosed = true)
            }
        return nextState
    }

    /**
     * A new array is built on each access.
     */
    override val transformers: Array<StateStoreTransformer<out Action, out Action>>
        get() = arrayOf(observeNetwork, observeSyncState, observeDailyPickup, observePremiseBySearchQuery, syncPremise,
                removeTimeoutThrowable)

    override val middleware: Array<StateStoreTransformer<out Action, out Action>>
        get() = arrayOf(closePickPremise)

    class Factory : PresenterFactory<PickPremisePresenter>() {
        // Each call makes a fresh presenter with targetDailyPickupKey at -1.
        override fun newInstance(): PickPremisePresenter {
            return PickPremisePresenter()
        }
    }
}
