package cz.callario.driver.ui.main.dailypickup.summary

import cz.callario.driver.model.printing.datamodel.PrintDocument
import org.telnebex.state.model.Action

/**
 * Adds a printout to the state without printing it immediately, so it can be printed once the
 * printer is connected.
 */
data class PrintedDocumentAdded(val printDocument: PrintDocument) : Action
