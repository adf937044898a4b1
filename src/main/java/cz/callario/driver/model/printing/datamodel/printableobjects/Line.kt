package cz.callario.driver.model.printing.datamodel.printableobjects

/**
 * A horizontal rule across the document, thickness in dots.
 */
class Line(val thickness: Int) : PrintableObject(marginBottom = 4)
