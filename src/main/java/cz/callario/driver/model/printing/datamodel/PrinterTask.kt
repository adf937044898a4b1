package cz.callario.driver.model.printing.datamodel

/**
 * One print job; a plain class, so the same document added twice makes two distinct tasks.
 */
class PrinterTask(val document: PrintDocument)
