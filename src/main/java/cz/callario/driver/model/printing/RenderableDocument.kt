/*
 * Lays out a PrintDocument as drawable objects and replays them onto an Android Canvas. measure
 * walks the document's objects from top to bottom, keeping a running y offset and a shared Paint
 * whose text size and alignment change along the way. It stores text, line, image and alignment
 * entries together with the total height. draw only replays what the last measure stored, so
 * measure must run first and again whenever the width or scale changes.
 */
package cz.callario.driver.model.printing

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import cz.callario.driver.model.printing.datamodel.PrintDocument
import cz.callario.driver.model.printing.datamodel.printableobjects.Alignment
import cz.callario.driver.model.printing.datamodel.printableobjects.Box
import cz.callario.driver.model.printing.datamodel.printableobjects.Image
import cz.callario.driver.model.printing.datamodel.printableobjects.Line
import cz.callario.driver.model.printing.datamodel.printableobjects.SignaturesImages
import cz.callario.driver.model.printing.datamodel.printableobjects.Space
import cz.callario.driver.model.printing.datamodel.printableobjects.Text
import cz.callario.driver.model.printing.renderableobjects.AlignmentObject
import cz.callario.driver.model.printing.renderableobjects.ImageObject
import cz.callario.driver.model.printing.renderableobjects.LineObject
import cz.callario.driver.model.printing.renderableobjects.RenderableObject
import cz.callario.driver.model.printing.renderableobjects.TextObject
import kotlin.math.ceil
import timber.log.Timber

class RenderableDocument(
        val document: PrintDocument
) {
    private val objects: MutableList<RenderableObject> = mutableListOf()
    private val paint: Paint = Paint()
    /**
     * Total laid-out height in pixels; zero until measure has run.
     */
    var height: Int = 0
        private set

    init {
        setupPaint()
    }

    private fun setupPaint() {
        paint.color = 0xFF000000.toInt()
        paint.typeface = Typeface.DEFAULT
        paint.textSize = 14F
        paint.textAlign = Paint.Align.LEFT
    }

    fun measure(documentWidth: Int, yScaleFactor: Float) {
        objects.clear()
        setupPaint()
        // Width of a digit at the base size 14 that setupPaint restores, used to turn a font's
        // character width into a text size.
        val size = paint.measureText("0")
        var y = ceil(document.marginTop * yScaleFactor).toInt()
        for (printObject in document.objects) {
            // Each object's marginBottom is added here before it is placed and again after it, so
            // the margin adds space on both sides.
            y += ceil(printObject.marginBottom * yScaleFactor).toInt()
            val yFloat = y.toFloat()
            when (printObject) {
                is Text -> {
                    // Scales the base size so that a digit is as wide as the font's charWidth:
                    // with charWidth 10, yScaleFactor 1 and a digit measuring 7 at size 14, the
                    // size becomes 10 × 14 / 7 = 20.
                    val charHeight = printObject.font.charWidth * yScaleFactor * 14F / size
                    paint.textSize = charHeight
                    val bounds = Rect()
                    paint.getTextBounds(printObject.text, 0, printObject.text.length, bounds)
                    var x = printObject.indent * yScaleFactor
                    // An earlier Alignment object may have set CENTER, where Android anchors text
                    // at its middle, so x moves to the page centre.
                    if (paint.textAlign == Paint.Align.CENTER) {
                        x += documentWidth / 2f
                    }
                    objects.add(TextObject(x, yFloat + bounds.height(), printObject.text, charHeight, printObject.font.bold))
                    Timber.v("y=$yFloat, text=${printObject.text}, textHeight=$charHeight, bounds.height=${bounds.height()}")
                    // keepHeight leaves y unchanged, so the next object lands on the same row;
                    // otherwise y advances by 1.2 times the text height, e.g. 20 becomes 24.
                    if (!printObject.keepHeight) {
                        y += ceil(bounds.height() * 1.2).toInt()
                    }
                }
                is Line -> {
                    // Spans the full width, and its thickness advances y without the scale factor.
                    objects.add(LineObject(0F, yFloat, documentWidth.toFloat(), yFloat, printObject.thickness.toFloat()))
                    y += printObject.thickness
                }
                is Box -> {
                    // A box only reserves space, and unlike the other cases its scaled height is
                    // truncated rather than rounded up.
                    y += (printObject.h * yScaleFactor).toInt()
                }
                is Space -> {
                    y += ceil(printObject.charSize * yScaleFactor).toInt()
                }
                is Alignment -> {
                    paint.textAlign = printObject.align
                    objects.add(AlignmentObject(printObject.align))
                }
                is SignaturesImages -> {
                    // Images are placed relative to the top yFloat while y moves by the group's
                    // unscaled height; the second image is always set at half the page width,
                    // whatever its own x.
                    y += printObject.height
                    printObject.images.forEachIndexed { index, image ->
                        if (index == 1) {
                            val offsetX = (documentWidth / 2).toFloat()
                            objects.add(ImageObject(
                                    offsetX,
                                    yFloat + image.y,
                                    offsetX + image.width,
                                    yFloat + image.y + image.height,
                                    image.image
                            ))
                        } else {
                            objects.add(ImageObject(
                                    image.x,
                                    yFloat + image.y,
                                    image.x + image.width,
                                    yFloat + image.y + image.height,
                                    image.image
                            ))
                        }
                    }
                }
                is Image -> {
                    y += printObject.height
                    objects.add(ImageObject(
                            printObject.x,
                            yFloat + printObject.y,
                            printObject.x + printObject.width,
                            yFloat + printObject.y + printObject.height,
                            printObject.image
                    ))
                }
            }
            y += ceil(printObject.marginBottom * yScaleFactor).toInt()
        }
        y += ceil(document.marginBottom * yScaleFactor).toInt()
        height = y
    }

    /**
     * Resets alignment to LEFT, the value measure starts from, because measure can leave the
     * shared Paint centred.
     */
    fun draw(canvas: Canvas, bounds: Rect) {
        paint.textAlign = Paint.Align.LEFT
        for (printable in objects) {
            printable.draw(canvas, paint)
        }
    }
}
