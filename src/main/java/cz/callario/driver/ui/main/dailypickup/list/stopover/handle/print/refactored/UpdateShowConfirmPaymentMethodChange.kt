/*
 * Action carrying a dialog-visibility flag and a payment method id, both required.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import org.telnebex.state.model.Action

data class UpdateShowConfirmPaymentMethodChange(
      val showDialog: Boolean,
      val selectedPaymentMethodId: Int
) : Action
