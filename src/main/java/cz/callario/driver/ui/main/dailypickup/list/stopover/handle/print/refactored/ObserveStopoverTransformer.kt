/*
 * Bridges the view lifecycle to the presenter's delivery session for the print screen's action
 * pipeline. Only ViewStarted actions are consumed, because ofType drops every other action, and
 * the store is used only to check that its current state is not null.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import io.reactivex.Observable
import org.telnebex.ext.takeUntilViewStopped
import org.telnebex.state.StateStore
import org.telnebex.state.model.Action
import org.telnebex.view.events.ViewStarted

/**
 * Turns each ViewStarted in the action stream into the live stopover updates that pass
 * StopoverResultFilter, mapped by StopoverResultToUpdate.
 */
class ObserveStopoverTransformer(private val terminateViewStopped: Boolean,
                             private val endWithValue: Action?,
                             private val presenter: PrintPresenter) : (Observable<Action>, StateStore<*>) -> Observable<Action> {

    override fun invoke(stream: Observable<Action>,
                        store: StateStore<*>): Observable<Action> {
        if (store.currentState !is Any) throw IllegalStateException("Invalid StateStore type cast")

        // switchMap drops the previous stopover subscription on each new ViewStarted, so repeated
        // starts never stack observers.
        return stream.ofType(ViewStarted::class.java)
            .switchMap {

                var obs = presenter.deliverySession
                    .observeLiveStopover()
                    .filter(StopoverResultFilter)
                    .map(StopoverResultToUpdate)
                    .cast(Action::class.java)

                if (terminateViewStopped) {
                    obs = obs.takeUntilViewStopped(stream)
                }

                // concatWith emits endWithValue only once the inner stream completes, so it
                // appears only if that stream ends.
                endWithValue?.let { obs = obs.concatWith(Observable.just(it)) }
                obs
            }
    }
}
