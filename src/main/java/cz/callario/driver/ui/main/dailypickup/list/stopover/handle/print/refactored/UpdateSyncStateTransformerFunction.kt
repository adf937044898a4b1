package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

import org.telnebex.state.StateStore
import org.telnebex.state.model.Action

import timber.log.Timber

/**
 * For each UpdateSyncState action, this subscribes to the delivery session's live stopover. Each
 * stopover that passes the filter is mapped through SyncStatePremiseUpdate into a follow-up
 * action.
 */
class UpdateSyncStateTransformerFunction(
    private val allEvents: Observable<Action>,
    private val stateStore: StateStore<*>,
    private val transformer: UpdateSyncStateTransformer
) : Function<UpdateSyncState, ObservableSource<out Action>> {
    /**
     * The isSyncing value comes from the triggering action and stays fixed for this subscription,
     * while inProgress and syncTriggered are checked on every stopover emission. Because flatMap
     * keeps earlier inner streams, each new UpdateSyncState adds another live subscription.
     */
    override fun apply(state: UpdateSyncState): Observable<out Action> {
        Timber.i("onSyncStateUpdated")

        // Return a new Observable that listens to changes in the delivery session's live stopover
        return transformer.presenter.deliverySession.observeLiveStopover()
            .filter { !state.syncState.isSyncing && !it.inProgress && transformer.presenter.currentState.syncTriggered }
            .map(SyncStatePremiseUpdate)
    }
}
