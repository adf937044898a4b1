/*
 * Action carrying two required flags, one for the premise payment invoice and one for the driver
 * payment invoice.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import org.telnebex.state.model.Action

data class UpdateSelectedPaymentMethods(
      val selectedPremisePaymentInvoice: Boolean,
      val selectedDriverPaymentInvoice: Boolean
) : Action
