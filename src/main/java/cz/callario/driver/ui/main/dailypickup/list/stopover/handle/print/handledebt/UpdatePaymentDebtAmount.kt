/*
 * UI event carrying one non-null payment debt amount as a BigDecimal.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.handledebt

import java.math.BigDecimal

import org.telnebex.view.model.UiEvent

data class UpdatePaymentDebtAmount(
    val paymentDebtAmount: BigDecimal
) : UiEvent
