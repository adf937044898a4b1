/*
 * For each StartSyncPremise action, this triggers a premise sync through the presenter's sync
 * service, passing the action's serverId and a fixed true flag. It emits SyncPremiseCompletable
 * only after that sync completes.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

import org.telnebex.state.StateStore
import org.telnebex.state.model.Action

import timber.log.Timber

class StartSyncPremiseTransformerFunction(
    private val allEvents: Observable<Action>,
    private val stateStore: StateStore<*>,
    private val transformer: StartSyncPremiseTransformer
) : Function<StartSyncPremise, ObservableSource<out Action>> {
    /**
     * On a sync error, andThen skips SyncPremiseCompletable, and the error is forwarded to the
     * flatMap that called this function.
     */
    override fun apply(action: StartSyncPremise): Observable<out Action> {
        Timber.i("syncPremise")

        // Call the premiseTriggerSyncRx method from the presenter and return a new Observable of type Action
        return transformer.presenter.syncService.premiseTriggerSyncRx(
            action.serverId,
            true
        )
            .andThen(SyncPremiseCompletable)
            .toObservable()
    }
}
