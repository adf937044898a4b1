/*
 * Turns each UpdateDeliveryBuyoutInvoice action into an update of the presenter's delivery session
 * that sets buyoutInvoiced from the action's isBuyoutInvoice flag; the update is converted to an
 * Action observable and merged into the output stream.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import io.reactivex.Observable
import org.telnebex.state.StateStore
import org.telnebex.state.model.Action
import timber.log.Timber

class UpdateDeliveryBuyoutInvoiceTransformer(private val presenter: PrintPresenter) : Transformer<Action> {
    override fun invoke(actions: Observable<Action>, state: StateStore<*>) =
            actions.ofType(UpdateDeliveryBuyoutInvoice::class.java).flatMap { action ->
                Timber.i("onUpdateDeliveryBuyoutInvoice")
                with(presenter) {
                    // flatMap keeps earlier updates subscribed when later actions arrive instead
                    // of cancelling them.
                    deliverySession
                            .updateDelivery {
                                buyoutInvoiced = action.isBuyoutInvoice
                            }.toObservable<Action>()


                }
            }
}
