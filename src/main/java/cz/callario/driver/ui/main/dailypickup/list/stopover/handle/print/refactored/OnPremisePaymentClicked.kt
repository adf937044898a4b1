/*
 * UiEvent pairing a Boolean flag with an Int checkedId; data class equality compares both values.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import org.telnebex.view.model.UiEvent

data class OnPremisePaymentClicked(
    val methodInvoiceSelected: Boolean, val checkedId: Int
) : UiEvent
