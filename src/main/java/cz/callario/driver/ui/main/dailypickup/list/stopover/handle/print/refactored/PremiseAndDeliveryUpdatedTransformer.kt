/*
 * Recomputes the receipt numbers whenever an action passes PremiseOrDeliveryUpdateFilter while the
 * presenter holds both a delivery and a premise. For each such action it picks the expense, income
 * and cash debt numbers and emits one UpdateReceiptNumbers with them. All inputs are read from
 * presenter.currentState when the action arrives, never from the action itself.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import io.reactivex.Observable


import org.telnebex.state.StateStore
import org.telnebex.state.model.Action

import timber.log.Timber

class PremiseAndDeliveryUpdatedTransformer(private val presenter: PrintPresenter) : Function2<Observable<Action>, StateStore<*>, Observable<Action>> {
    override fun invoke(stream: Observable<Action>, store: StateStore<*>): Observable<Action> {

        @Suppress("UNCHECKED_CAST")
        val anyState = store.currentState as? Any ?: error("Invalid StateStore type cast")

        return stream.filter(PremiseOrDeliveryUpdateFilter).filter {
            // Both values must be present because both are dereferenced below.
            presenter.currentState.delivery != null &&
                    presenter.currentState.premise != null
        }.map {

            Timber.i("onPremiseAndDeliveryUpdated")

            val delivery = checkNotNull(presenter.currentState.delivery)
            val premise = checkNotNull(presenter.currentState.premise)

            // Numbers already stored on the delivery take precedence over the premise/state defaults
            val expenseInvoiceNr = when {
                // A stored number only counts when it matches the invoiced flag; for example, a
                // buyout-invoiced delivery with only a cash number falls through to the state
                // defaults.
                delivery.buyoutInvoiced && delivery.expenseInvoiceNumber != null -> delivery.expenseInvoiceNumber
                // For example, with buyoutInvoiced false and expenseCashNumber set, the cash
                // number becomes expenseInvoiceNr. If that number is null, driverInvoiceSelected
                // chooses between the premise's invoice and cash numbers.
                delivery.buyoutInvoiced.not() && delivery.expenseCashNumber != null -> delivery.expenseCashNumber
                presenter.currentState.driverInvoiceSelected -> premise.expenseInvoiceNumber
                presenter.currentState.driverInvoiceSelected.not() -> premise.expenseCashNumber
                else -> null
            }

            val incomeInvoiceNr = when {
                delivery.sellInvoiced && delivery.incomeInvoiceNumber != null -> delivery.incomeInvoiceNumber
                // Same order as the expense branch, with sellInvoiced choosing between the
                // delivery's income invoice and income cash numbers.
                delivery.sellInvoiced.not() && delivery.incomeCashNumber != null -> delivery.incomeCashNumber
                // Unlike the expense branch, income defaults come from presenter state rather than
                // the premise.
                presenter.currentState.premiseInvoiceSelected -> presenter.currentState.incomeInvoiceNumber
                presenter.currentState.premiseInvoiceSelected.not() -> presenter.currentState.incomeCashNumber
                else -> null
            }

            // Cash debt does not depend on any flag: the delivery's number wins, else the
            // premise's number, which may be null.
            val cashDebtNr = delivery.expenseCashDebtNumber ?: premise.expenseCashDebtNumber

            UpdateReceiptNumbers(expenseInvoiceNr, incomeInvoiceNr, cashDebtNr)
        }
    }
}
