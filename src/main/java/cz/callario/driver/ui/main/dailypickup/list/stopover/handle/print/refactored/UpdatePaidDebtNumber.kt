/*
 * Action that carries a paid debt number. It defaults to null when left out.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import org.telnebex.state.model.Action

internal data class UpdatePaidDebtNumber(
        val paidDebtNumber: Long? = null
) : Action
