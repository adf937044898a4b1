/*
 * Action that carries one Boolean flag saying whether the delivery invoice is a sellout.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import org.telnebex.state.model.Action

internal data class UpdateDeliverySelloutInvoice(
        val isSelloutInvoice: Boolean
) : Action
