/*
 * Print queue state: the manager's state, the task printing now, and the tasks waiting.
 */
package cz.callario.driver.model.printing.datamodel

import cz.callario.driver.model.printing.PrintingManager

data class PrintingState(
    val state: PrintingManager.State? = null,
    val activeTask: PrinterTask? = null,
    val queue: List<PrinterTask> = emptyList()
)
