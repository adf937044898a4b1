/*
 * UiEvent holding one Int checkedId; as a data class, equality compares that value.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import org.telnebex.view.model.UiEvent

data class OnPaymentConirmDialogClose(val checkedId: Int) : UiEvent
