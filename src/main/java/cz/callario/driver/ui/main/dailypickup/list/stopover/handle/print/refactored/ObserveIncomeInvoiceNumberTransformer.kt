/*
 * Feeds the store with the income invoice receipt number each time the view starts.
 * ObserveIncomeInvoiceNumberTransformerInner builds the per-start stream and reads this
 * transformer's presenter and flags. Only ViewStarted events start work; the other actions in the
 * input matter only for the view-stop check.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import io.reactivex.Observable
import org.telnebex.state.StateStore
import org.telnebex.state.model.Action
import org.telnebex.view.events.ViewStarted

/**
 * Turns each ViewStarted event in the action stream into a fresh inner stream; switchMap drops the
 * previous inner stream when a newer ViewStarted arrives.
 */
internal class ObserveIncomeInvoiceNumberTransformer(
        val terminateViewStopped: Boolean,
        val endWithValue: Action?,
        val presenter: PrintPresenter
) : (Observable<Action>, StateStore<*>) -> Observable<Action> {

    override fun invoke(stream: Observable<Action>, store: StateStore<*>): Observable<Action> {
        val events = stream.ofType(ViewStarted::class.java)
        // The store has to hold a state before any event is handled.
        if (store.currentState !is Any) {
            // Thrown only when the current state is null, at invoke time, before any subscription.
            throw IllegalStateException("Invalid StateStore type cast")
        }
        // The whole input stream goes to the inner function as well, so it can watch for the view
        // stopping.
        return events.switchMap(ObserveIncomeInvoiceNumberTransformerInner(stream, store, this))
    }
}
