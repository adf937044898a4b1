/*
 * Picks the debt-number action from a delivery state: it fetches a debt number for a nonzero paid
 * debt and clears it otherwise.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import cz.callario.driver.model.delivery.datamodel.DeliveryState
import io.reactivex.functions.Function
import java.math.BigDecimal
import org.telnebex.state.model.Action

internal object PaidDebtNumberToAction : Function<DeliveryState, Action> {
    override fun apply(it: DeliveryState): Action {
        val delivery = it.delivery
        // A null delivery or paidDebt also fetches; BigDecimal equality checks scale, so 0.00
        // fetches too.
        return if (delivery?.paidDebt != BigDecimal.ZERO) {
            GetDebtNumber()
        } else {
            UpdatePaidDebtNumber(null)
        }
    }
}
