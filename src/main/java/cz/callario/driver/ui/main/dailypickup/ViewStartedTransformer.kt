/*
 * On each ViewStarted action, subscribes to the sync service's state stream and maps every state
 * to an action. switchMap drops the previous subscription when the view starts again, so only one
 * state stream is live at a time.
 */
package cz.callario.driver.ui.main.dailypickup

import io.reactivex.Observable
import org.telnebex.ext.takeUntilViewStopped
import org.telnebex.state.StateStore
import org.telnebex.state.model.Action
import org.telnebex.view.events.ViewStarted

class ViewStartedTransformer(private val terminateViewStopped: Boolean,
                             private val endWithValue: Action?,
                             private val presenter: DailyPickupPresenter) : (Observable<Action>, StateStore<*>) -> Observable<Action> {

    override fun invoke(stream: Observable<Action>, store: StateStore<*>): Observable<Action> {
        val events = stream.ofType(ViewStarted::class.java)
        // The store state has to match the expected state type
        if (store.currentState !is Any) {
            throw IllegalStateException("Invalid StateStore type cast")
        }
        return events.switchMap {
            var ret = presenter.sync.observeState()
                    .map(SyncStateToUpdateMapper)
                    .cast(Action::class.java)

            // Ends the state stream once the view stops, as seen in the same action stream.
            if (terminateViewStopped) {
                ret = ret.takeUntilViewStopped(stream)
            }

            // concatWith emits endWithValue only after ret completes normally; an error skips it.
            if (endWithValue != null) {
                ret = ret.concatWith(Observable.just(endWithValue))
            }

            ret
        }
    }
}
