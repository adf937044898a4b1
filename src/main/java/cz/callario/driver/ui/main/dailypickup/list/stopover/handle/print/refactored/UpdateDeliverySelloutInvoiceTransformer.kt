/*
 * Turns each UpdateDeliverySelloutInvoice action into an update of the presenter's delivery
 * session that sets sellInvoiced from the action's isSelloutInvoice flag; it follows the same flow
 * as the buyout transformer, with a different action type and field.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import io.reactivex.Observable
import org.telnebex.state.StateStore
import org.telnebex.state.model.Action
import timber.log.Timber

class UpdateDeliverySelloutInvoiceTransformer(private val presenter: PrintPresenter) : Transformer<Action> {
    override fun invoke(actions: Observable<Action>, state: StateStore<*>) =
            actions.ofType(UpdateDeliverySelloutInvoice::class.java).flatMap { action ->
                Timber.i("onUpdateDeliverySelloutInvoice")
                with(presenter) {
                    // flatMap runs each update without cancelling the ones started by earlier
                    // actions.
                    deliverySession
                            .updateDelivery {
                                sellInvoiced = action.isSelloutInvoice
                            }.toObservable<Action>()
                }
            }
}
