/*
 * Draws nothing; it sets text alignment on the shared paint, which then applies to later text
 * drawn with it.
 */
package cz.callario.driver.model.printing.renderableobjects

import android.graphics.Canvas
import android.graphics.Paint

data class AlignmentObject(val align: Paint.Align) : RenderableObject {
    override fun draw(canvas: Canvas, paint: Paint) {
        paint.textAlign = align
    }
}
