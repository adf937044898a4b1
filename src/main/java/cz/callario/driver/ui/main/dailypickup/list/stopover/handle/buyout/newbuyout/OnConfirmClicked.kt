/*
 * A UiEvent carrying the confirmed amount and price as BigDecimal values.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.buyout.newbuyout

import java.math.BigDecimal

import org.telnebex.view.model.UiEvent

data class OnConfirmClicked(val amount: BigDecimal, val price: BigDecimal): UiEvent
