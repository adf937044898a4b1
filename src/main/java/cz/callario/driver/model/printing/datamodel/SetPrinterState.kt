/*
 * Action that sets the printer discovery or connection stage.
 */
package cz.callario.driver.model.printing.datamodel

import org.telnebex.state.model.Action

data class SetPrinterState(val printerState: PrinterState) : Action
