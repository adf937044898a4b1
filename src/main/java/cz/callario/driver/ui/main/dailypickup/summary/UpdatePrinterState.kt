/*
 * State action carrying a new PrinterState, which cannot be null.
 */
package cz.callario.driver.ui.main.dailypickup.summary

import cz.callario.driver.model.printing.datamodel.PrinterState
import org.telnebex.state.model.Action

data class UpdatePrinterState(val state: PrinterState): Action
