package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import cz.callario.driver.model.printing.datamodel.PrintDocument

/**
 * A document the print tab queues for printing.
 */
typealias PrintableDocument = PrintDocument
