/*
 * Draws one string at a point, with its own size and weight; y is the text baseline.
 */
package cz.callario.driver.model.printing.renderableobjects

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface

data class TextObject(val x: Float,
                      val y: Float,
                      val text: String,
                      val textSize: Float,
                      val bold: Boolean) : RenderableObject {

    override fun draw(canvas: Canvas, paint: Paint) {
        paint.textSize = textSize
        // Size and typeface are set on every draw, so bold from earlier text never carries over.
        // Alignment is left as the paint already has it.
        if (bold) {
            paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        } else {
            paint.typeface = Typeface.DEFAULT
        }
        canvas.drawText(text, x, y, paint)
    }
}
