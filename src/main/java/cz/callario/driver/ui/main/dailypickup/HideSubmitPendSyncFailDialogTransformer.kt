/*
 * Answers each HideSubmitPendSyncFailDialog action with a single
 * UpdateShowDialogSubmitPendSyncFailed(false) action, reading nothing else from the store.
 */
package cz.callario.driver.ui.main.dailypickup

import io.reactivex.Observable
import org.telnebex.state.StateStore
import org.telnebex.state.model.Action

class HideSubmitPendSyncFailDialogTransformer : (Observable<Action>, StateStore<*>) -> Observable<Action> {

    override fun invoke(stream: Observable<Action>, store: StateStore<*>): Observable<Action> {
        val events = stream.ofType(HideSubmitPendSyncFailDialog::class.java)
        // The store state has to match the expected state type
        if (store.currentState !is Any) {
            throw IllegalStateException("Invalid StateStore type cast")
        }
        return events.flatMap<Action> {
            Observable.just(UpdateShowDialogSubmitPendSyncFailed(false))
        }
    }
}
