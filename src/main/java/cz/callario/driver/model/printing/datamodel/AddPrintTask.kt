/*
 * Action carrying one PrinterTask as payload; as a data class, it compares by value.
 */
package cz.callario.driver.model.printing.datamodel

import org.telnebex.state.model.Action

data class AddPrintTask(val task: PrinterTask) : Action
