package cz.callario.driver.model.printing.datamodel.printableobjects

import android.graphics.Bitmap

/**
 * A bitmap drawn at (x, y) from the top of its line, scaled to width x height dots.
 */
class Image(val x: Float, val y: Float, val width: Int, val height: Int, val image: Bitmap) : PrintableObject()
