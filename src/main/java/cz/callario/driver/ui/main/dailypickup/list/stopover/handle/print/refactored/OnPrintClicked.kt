/*
 * UiEvent of five Boolean print options, each false by default, so callers name only those they
 * switch on.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import org.telnebex.view.model.UiEvent

data class OnPrintClicked(
    val printBuyouts: Boolean = false,
    val printSellouts: Boolean = false,
    val printWithoutHeader: Boolean = false,
    val printPackages: Boolean = false,
    val printDebt: Boolean = false
) : UiEvent
