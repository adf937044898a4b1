/*
 * Action that carries a new PrintingManager state.
 */
package cz.callario.driver.model.printing.datamodel

import cz.callario.driver.model.printing.PrintingManager
import org.telnebex.state.model.Action

data class UpdatePrinterState(val state: PrintingManager.State) : Action
