/*
 * Filters the action stream to OnPaymentConirmDialogClose events and routes each one through a
 * single PaymentConfirmDialogCloseMapper. The store check runs once, when invoke is called.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import io.reactivex.Observable

import org.telnebex.state.StateStore
import org.telnebex.state.model.Action

class PaymentConfirmDialogCloseTransformer :
    (Observable<Action>, StateStore<*>) -> Observable<Action> {

    override fun invoke(allEvents: Observable<Action>, store: StateStore<*>) =
        allEvents.ofType(OnPaymentConirmDialogClose::class.java).run {
            // fails only when the store has no current state
            store.currentState.takeIf {
                it is Any
            } ?: throw IllegalStateException("Invalid StateStore type cast")
            // The mapper gets this transformer and the unfiltered stream. Every event produces one
            // action.
            flatMap(PaymentConfirmDialogCloseMapper(allEvents, store, this@PaymentConfirmDialogCloseTransformer))
        }
}
