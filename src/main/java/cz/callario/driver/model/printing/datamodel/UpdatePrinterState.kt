package cz.callario.driver.model.printing.datamodel

import org.telnebex.state.model.Action

data class UpdatePrinterState(val state: PrinterState) : Action
