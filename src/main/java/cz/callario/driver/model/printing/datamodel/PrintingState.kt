package cz.callario.driver.model.printing.datamodel

data class PrintingState(
    val state: PrinterState = PrinterState.UNKNOWN,
    val activeTask: PrinterTask? = null,
    val queue: List<PrinterTask> = emptyList()
)
