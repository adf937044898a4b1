/*
 * Turns each OnPremisePaymentClicked action, handed in by the flatMap in
 * OnPremisePaymentClickedTransformer, into follow-up actions chosen from the presenter's current
 * state. If a premise payment-method change is already flagged, it emits updates for the selected
 * methods and the receipt number. Otherwise it emits a request to confirm the change.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

import org.telnebex.state.StateStore
import org.telnebex.state.model.Action

import timber.log.Timber

// OnPremisePaymentClicked Rx action
class OnPremisePaymentClickedTransformerFunction(
    private val allEvents: Observable<Action>,
    private val stateStore: StateStore<*>,
    private val transformer: OnPremisePaymentClickedTransformer
) : Function<OnPremisePaymentClicked, ObservableSource<out Action>> {
    override fun apply(clicked: OnPremisePaymentClicked): Observable<out Action> {
        Timber.i("onPremisePaymentMethodChanged")

        // The state is read from the presenter at the moment each click is handled, not from the
        // stateStore.
        return if (transformer.presenter.currentState.premiseMethodPaymentChanged) {
            val receiptNumber = when {
                // For example, when methodInvoiceSelected is true the driver receipt number
                // becomes incomeInvoiceNumber, and when it is false it becomes incomeCashNumber.
                clicked.methodInvoiceSelected -> transformer.presenter.currentState.incomeInvoiceNumber
                else -> transformer.presenter.currentState.incomeCashNumber
            }
            // Order matters: the selected methods (and so the delivery's invoice flags) are updated
            // before the receipt numbers, both emitted in sequence.
            Observable.just(
                UpdateSelectedPaymentMethods(clicked.methodInvoiceSelected, transformer.presenter.currentState.driverInvoiceSelected),
                UpdateReceiptNumbers(driverReceiptNumber = receiptNumber)
            )
        } else {
            // Nothing is updated yet on this branch; the single emitted action carries the clicked
            // checkedId along with the confirm flag.
            Observable.just(
                UpdateShowConfirmPaymentMethodChange(true, clicked.checkedId)
            )
        }
    }
}
