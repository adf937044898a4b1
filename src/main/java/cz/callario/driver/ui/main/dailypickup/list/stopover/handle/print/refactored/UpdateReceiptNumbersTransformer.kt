/*
 * On each UpdateReceiptNumbersInDelivery action, writes receipt numbers from the presenter's
 * current state into the delivery session and emits SetDeliveryToStopover after that update. Sells
 * set an income number and buyouts set an expense number, and each picks the invoice or cash field
 * by its invoiced flag. A paid debt sets the cash-debt number. Afterwards, each of the five
 * receipt types is passed to the presenter's ensureNonDuplicatedReceiptNumber.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import cz.callario.driver.datamodel.persisted.ReceiptNumber

import io.reactivex.Observable
import org.telnebex.state.StateStore
import org.telnebex.state.model.Action
import timber.log.Timber

class UpdateReceiptNumbersTransformer(
    val presenter: PrintPresenter
) :
    (Observable<Action>, StateStore<*>) -> Observable<Action> {
    override fun invoke(
        stream: Observable<Action>,
        store: StateStore<*>
    ): Observable<Action> {
        val events = stream.ofType(UpdateReceiptNumbersInDelivery::class.java)
        store.currentState ?: throw IllegalStateException("Invalid StateStore type cast")
        return events
            .flatMap {
                Timber.i("updateReceiptNumbersInDelivery")

                // Through andThen, SetDeliveryToStopover is emitted only after updateDelivery
                // finishes.
                presenter.deliverySession.updateDelivery {
                    // An empty sells list leaves both income numbers untouched. Likewise, an empty
                    // buyout list leaves both expense numbers untouched.
                    if (sells.isNotEmpty()) {
                        if (sellInvoiced) incomeInvoiceNumber =
                            presenter.currentState.driverReceiptNumber
                        else incomeCashNumber = presenter.currentState.driverReceiptNumber
                    }

                    if (buyout.isNotEmpty()) {
                        if (buyoutInvoiced) expenseInvoiceNumber =
                            presenter.currentState.premiseReceiptNumber
                        else expenseCashNumber = presenter.currentState.premiseReceiptNumber
                    }

                    // Debt counts as paid only when the field is non-empty and not exactly "0".
                    // For example, "0.00" still passes this string check.
                    if (!paidDebtField.isNullOrEmpty() && paidDebtField != "0")
                        expenseCashDebtNumber = presenter.currentState.debtReceiptNumber

                    // These checks run after every assignment above in the same block, so they see
                    // the numbers just written.
                    listOf(
                        ReceiptNumber.TYPE_INCOME_CASH,
                        ReceiptNumber.TYPE_INCOME_INVOICE,
                        ReceiptNumber.TYPE_EXPENSE_CASH,
                        ReceiptNumber.TYPE_EXPENSE_INVOICE,
                        ReceiptNumber.TYPE_EXPENSE_CASH_DEBT
                    ).forEach { type ->
                        with(presenter) { ensureNonDuplicatedReceiptNumber(type) }
                    }
                }.andThen(Observable.just(SetDeliveryToStopover()))
            }
    }
}
