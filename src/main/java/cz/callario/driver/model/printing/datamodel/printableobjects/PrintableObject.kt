package cz.callario.driver.model.printing.datamodel.printableobjects

/**
 * One element of a print document; marginBottom (dots) is kept free around it.
 */
abstract class PrintableObject(val marginBottom: Int = 0)
