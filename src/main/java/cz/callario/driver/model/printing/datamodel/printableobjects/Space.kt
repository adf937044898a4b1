package cz.callario.driver.model.printing.datamodel.printableobjects

/**
 * Blank space of charSize dots.
 */
class Space(val charSize: Int) : PrintableObject()
