/*
 * Action that carries one Boolean flag saying whether the delivery invoice is a buyout.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import org.telnebex.state.model.Action

internal data class UpdateDeliveryBuyoutInvoice(
        val isBuyoutInvoice: Boolean
) : Action
