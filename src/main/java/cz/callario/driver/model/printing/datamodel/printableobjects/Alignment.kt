package cz.callario.driver.model.printing.datamodel.printableobjects

import android.graphics.Paint

/**
 * Sets the alignment of the texts that follow it.
 */
class Alignment(val align: Paint.Align) : PrintableObject()
