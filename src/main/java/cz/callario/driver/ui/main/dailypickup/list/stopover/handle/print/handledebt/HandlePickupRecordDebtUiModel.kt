/*
 * Holds an optional debt amount, its currency and a completion flag, all defaulting to empty or
 * false.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.handledebt

import java.math.BigDecimal

data class HandlePickupRecordDebtUiModel(
    val debt: BigDecimal? = null,
    val currency: String? = null,
    val isComplete: Boolean = false
)
