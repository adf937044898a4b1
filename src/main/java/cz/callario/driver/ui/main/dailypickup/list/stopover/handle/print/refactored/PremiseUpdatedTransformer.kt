/*
 * Reacts to premise updates that pass PremiseUpdateFilter while the presenter holds a premise. If
 * a submit is pending after the update, it only asks for the submit check. Otherwise it presets
 * the selected payment methods, asks for the submit check and may start a customer sync, always as
 * three actions in that order. Every decision reads presenter.currentState when the action
 * arrives.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import cz.callario.driver.model.net.model.NetworkState

import io.reactivex.Observable


import org.telnebex.state.StateStore
import org.telnebex.state.model.Action

import timber.log.Timber

class PremiseUpdatedTransformer(private val presenter: PrintPresenter) : Function2<Observable<Action>, StateStore<*>, Observable<Action>> {
    override fun invoke(stream: Observable<Action>, store: StateStore<*>): Observable<Action> {

        @Suppress("UNCHECKED_CAST")
        val anyState = store.currentState as? Any ?: error("Invalid StateStore type cast")

        return stream.filter(PremiseUpdateFilter).filter {
            // Premise updates that arrive before a premise is set are dropped, so the checkNotNull
            // below cannot fail.
            presenter.currentState.premise != null
        }.flatMap{

            Timber.i("onPremiseUpdated")

            val premise = checkNotNull(presenter.currentState.premise)

            // A pending submit wins over everything else: only the submit check is emitted, and
            // payment methods are not reset.
            if (presenter.currentState.afterUpdateSubmitDelivery)
                return@flatMap Observable.just(CheckSubmitDelivery())

            // A HANDLED delivery keeps its own invoiced flags; otherwise premise defaults are
            // used, falling back to the current selections.
            val presetDefaultSellInvoiced = presenter.currentState.delivery?.let { delivery ->
                if (delivery.state == "HANDLED")
                    // The pair holds the sell value first and the buyout value second; a null
                    // delivery goes to the default branch like an unhandled one.
                    delivery.sellInvoiced to delivery.buyoutInvoiced
                else
                    null
            } ?: run {
                (premise.defaultSelloutInvoice ?: presenter.currentState.premiseInvoiceSelected) to
                        (premise.defaultBuyoutInvoice ?: presenter.currentState.driverInvoiceSelected)
            }

            // Each half of the pair falls back separately. For example, with a NOT_HANDLED
            // delivery, defaultSelloutInvoice null and defaultBuyoutInvoice true, the call gets
            // premiseInvoiceSelected and true.
            Observable.just(
                    UpdateSelectedPaymentMethods(presetDefaultSellInvoiced.first, presetDefaultSellInvoiced.second),
                    CheckSubmitDelivery(),
                    run {
                        // The customer sync starts only for an unhandled delivery, while online,
                        // and when the customer has not been synced yet.
                        if (presenter.currentState.delivery?.state == "NOT_HANDLED" &&
                                presenter.currentState.networkState != NetworkState.DISCONNECTED &&
                                presenter.currentState.customerWasSynced == false) {
                            // A null customerId also ends in EmptyAction, so no customer sync
                            // starts without an id.
                            presenter.currentState.premise?.customerId?.let { customerId ->
                                StartSyncCustomer(customerId)
                            } ?: EmptyAction()
                        } else {
                            // EmptyAction fills the slot so the three-item just() always emits the
                            // same number of actions.
                            EmptyAction()
                        }
                    }
            )
        }
    }
}
