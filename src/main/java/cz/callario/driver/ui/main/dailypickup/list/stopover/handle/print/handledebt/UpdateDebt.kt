/*
 * Action carrying a nullable debt amount and a nullable currency string.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.handledebt

import java.math.BigDecimal

import org.telnebex.state.model.Action

data class UpdateDebt(
    val debt: BigDecimal?,
    val currency: String?
): Action
