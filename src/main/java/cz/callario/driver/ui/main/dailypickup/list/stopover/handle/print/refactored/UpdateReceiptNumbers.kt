/*
 * Action carrying three optional receipt numbers as Long, each defaulting to null on its own.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import org.telnebex.state.model.Action

data class UpdateReceiptNumbers(
      val premiseReceiptNumber: Long? = null,
      val driverReceiptNumber: Long? = null,
      val debtReceiptNumber: Long? = null
) : Action
