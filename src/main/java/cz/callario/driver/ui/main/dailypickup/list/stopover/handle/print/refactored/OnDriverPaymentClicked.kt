/*
 * UI event carrying the boolean methodInvoiceSelected and an integer checkedId.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import org.telnebex.view.model.UiEvent

data class OnDriverPaymentClicked(
    val methodInvoiceSelected: Boolean,
    val checkedId: Int
) : UiEvent
