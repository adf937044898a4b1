/*
 * Feeds the store with the income cash receipt number. On each ViewStarted it subscribes to the
 * presenter's receipt numbers of type TYPE_INCOME_CASH, maps every value through
 * IncomeCashNumberMapper and casts it to Action. switchMap drops the previous subscription when a
 * newer ViewStarted arrives, so only one receipt-number stream is live at a time. The inner stream
 * is built inline here, and endWithValue defaults to null, so no closing action is added unless
 * one is given.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import cz.callario.driver.datamodel.persisted.ReceiptNumber

import io.reactivex.Observable

import org.telnebex.ext.takeUntilViewStopped
import org.telnebex.state.StateStore
import org.telnebex.state.model.Action
import org.telnebex.view.events.ViewStarted

/**
 * Turns each ViewStarted event in the action stream into a stream of income cash number updates
 * for the store.
 */
internal class ObserveIncomeCashNumberTransformer(
    private val terminateViewStopped: Boolean,
    private val endWithValue: Action? = null,
    private val presenter: PrintPresenter
) : Function2<Observable<Action>, StateStore<*>, Observable<Action>> {

    /**
     * stream is both the source of ViewStarted events and the stream watched for the view
     * stopping.
     */
    override fun invoke(stream: Observable<Action>, store: StateStore<*>): Observable<Action> {
        val events = stream.ofType(ViewStarted::class.java)
        // The store must hold a state before events are switched to receipt numbers
        if (store.currentState !is Any) {
            // Thrown at invoke time, before anything subscribes, and only when the current state
            // is null.
            throw IllegalStateException("Invalid StateStore type cast")
        }
        return events
            .switchMap {
                // Subscribed anew on each ViewStarted, and switchMap drops the old subscription.
                presenter.receiptNumbers.observeReceiptNumber(ReceiptNumber.TYPE_INCOME_CASH)
                    .map(IncomeCashNumberMapper)
                    .cast(Action::class.java)
                    .run {
                        // When set, updates stop at the next view-stop event seen on the same
                        // action stream.
                        if (terminateViewStopped) {
                            takeUntilViewStopped(stream)
                        } else {
                            this
                        }
                    }
                    .run {
                        // The end value is emitted only after the inner stream completes,
                        // including completion caused by the view stopping.
                        if (endWithValue != null) {
                            concatWith(Observable.just(endWithValue))
                        } else {
                            this
                        }
                    }
            }
    }
}
