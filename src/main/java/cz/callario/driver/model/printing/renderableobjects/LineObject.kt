/*
 * Draws a straight line between two points with its own stroke width.
 */
package cz.callario.driver.model.printing.renderableobjects

import android.graphics.Canvas
import android.graphics.Paint

data class LineObject(val x1: Float,
                      val y1: Float,
                      val x2: Float,
                      val y2: Float,
                      val thickness: Float) : RenderableObject {

    override fun draw(canvas: Canvas, paint: Paint) {
        // The width stays set on the shared paint for objects drawn after this one.
        paint.strokeWidth = thickness
        canvas.drawLine(x1, y1, x2, y2, paint)
    }
}
