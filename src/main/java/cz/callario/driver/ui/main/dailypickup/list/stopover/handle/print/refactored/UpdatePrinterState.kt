/*
 * Action carrying a required PrinterStateStore; the field is non-null and has no default value.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import cz.callario.driver.model.printing.datamodel.PrinterStateStore
import org.telnebex.state.model.Action

data class UpdatePrinterState(
      val printerState: PrinterStateStore
) : Action
