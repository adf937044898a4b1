/*
 * Contract for items that draw themselves onto a canvas using a shared paint.
 */
package cz.callario.driver.model.printing.renderableobjects

import android.graphics.Canvas
import android.graphics.Paint

interface RenderableObject {

    fun draw(canvas: Canvas, paint: Paint)
}
