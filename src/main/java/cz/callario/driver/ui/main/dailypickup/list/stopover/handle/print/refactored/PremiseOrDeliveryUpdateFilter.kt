package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import io.reactivex.functions.Predicate
import org.telnebex.state.model.Action

/**
 * Lets through only UpdateDelivery, UpdateSelectedPaymentMethods and the income number updates; all
 * other actions are dropped.
 */
internal object PremiseOrDeliveryUpdateFilter : Predicate<Action> {
    override fun test(it: Action): Boolean {
        return it is UpdateDelivery || it is UpdateSelectedPaymentMethods || it is UpdateIncomeCashNumber || it is UpdateIncomeInvoiceNumber
    }
}
