/*
 * Printable object that only takes up h dots of height; generatePrinterCommands prints nothing for
 * it.
 */
package cz.callario.driver.model.printing.datamodel.printableobjects

class Box(val h: Int) : PrintableObject()
