/*
 * Action that carries an income invoice number as a Long, with data-class equality.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import org.telnebex.state.model.Action

internal data class UpdateIncomeInvoiceNumber(
        val number: Long
) : Action
