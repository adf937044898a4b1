package cz.callario.driver.model.printing.datamodel.printableobjects

import cz.callario.driver.model.printing.datamodel.PrintDocument

/**
 * A line of text from indent (dots); keepHeight leaves the next object on the same line.
 */
class Text(val text: String, val font: PrintDocument.Font, val indent: Int, val keepHeight: Boolean) : PrintableObject()
