/*
 * Reacts to OnDriverPaymentClicked. When the presenter state says the driver payment method has
 * changed, it emits two actions: one sets the buyout invoice flag from the click, and one sets
 * receipt numbers from the matching premise expense number. Otherwise it emits a single request to
 * show a confirmation for the change.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import io.reactivex.Observable
import org.telnebex.state.StateStore
import org.telnebex.state.model.Action
import timber.log.Timber

class OnDriverPaymentClickedTransformer(val presenter: PrintPresenter) : (Observable<Action>, StateStore<*>) -> Observable<Action> {
    override fun invoke(stream: Observable<Action>, store: StateStore<*>): Observable<Action> {
        val events = stream.ofType(OnDriverPaymentClicked::class.java)
        store.currentState ?: throw IllegalStateException("Invalid StateStore type cast")
        return events.flatMap { event ->
            Timber.i("onDriverPaymentMethodChanged")
            val newState = presenter.currentState
            // State is read on each click, so the branch follows whatever the presenter holds at
            // that moment.
            if (newState.driverMethodPaymentChanged) Observable.just(
                UpdateDeliveryBuyoutInvoice(
                    event.methodInvoiceSelected
                ), UpdateReceiptNumbers(
                    if (event.methodInvoiceSelected) presenter.currentState.premise?.expenseInvoiceNumber else presenter.currentState.premise?.expenseCashNumber
                )
            ) else Observable.just(
                UpdateShowConfirmPaymentMethodChange(
                    true,
                    event.checkedId
                )
            )
        }
    }
}
