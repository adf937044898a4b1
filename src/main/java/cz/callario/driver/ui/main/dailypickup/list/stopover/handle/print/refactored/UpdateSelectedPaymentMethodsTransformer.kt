/*
 * Splits each UpdateSelectedPaymentMethods action into two actions, emitted in this order:
 * UpdateDeliveryBuyoutInvoice from the driver payment selection, then UpdateDeliverySelloutInvoice
 * from the premise selection.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import io.reactivex.Observable
import org.telnebex.state.StateStore
import org.telnebex.state.model.Action
import timber.log.Timber

class UpdateSelectedPaymentMethodsTransformer :
    (Observable<Action>, StateStore<*>) -> Observable<Action> {
    override fun invoke(
        stream: Observable<Action>,
        store: StateStore<*>
    ): Observable<Action> {
        val events = stream.ofType(UpdateSelectedPaymentMethods::class.java)
        // This is checked once at invoke time, so a null current state throws before any event is
        // handled.
        store.currentState ?: throw IllegalStateException("Invalid StateStore type cast")
        return events.flatMap {
            Timber.i("onUpdateSelectedPaymentMethods")
            Observable.just(
                UpdateDeliveryBuyoutInvoice(it.selectedDriverPaymentInvoice),
                UpdateDeliverySelloutInvoice(it.selectedPremisePaymentInvoice)
            )
        }
    }
}
