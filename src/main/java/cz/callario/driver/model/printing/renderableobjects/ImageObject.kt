/*
 * Draws a bitmap stretched to fill a rectangle on the canvas.
 */
package cz.callario.driver.model.printing.renderableobjects

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF

class ImageObject(val x1: Float,
                  val y1: Float,
                  val x2: Float,
                  val y2: Float,
                  val image: Bitmap) : RenderableObject {

    override fun draw(canvas: Canvas, paint: Paint) {
        val rect = RectF(x1, y1, x2, y2)
        // A null source rectangle takes the whole bitmap and scales it to fill rect, whatever its
        // aspect ratio.
        canvas.drawBitmap(image, null, rect, paint)
    }
}
