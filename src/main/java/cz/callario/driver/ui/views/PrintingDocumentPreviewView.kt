/*
 * Draws a print document scaled to the view's width on a white background. setDocument wraps the
 * document in a RenderableDocument. onMeasure asks that wrapper to lay itself out for the
 * available width and a scale factor, then takes its height. onDraw hands it the canvas area
 * inside the padding. Without a document the view measures to its padding and draws only the
 * background.
 */
package cz.callario.driver.ui.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View

import cz.callario.driver.model.printing.RenderableDocument
import cz.callario.driver.model.printing.datamodel.PrintDocument

import kotlin.math.max

import timber.log.Timber

/**
 * View for previewing a print document.
 * Translates given {@link PrintDocument} to {@link RenderableDocument}, which is drawn on the canvas.
 */
class PrintingDocumentPreviewView : View {

    companion object {
        const val DEFAULT_TEXT_SIZE = 14f
    }

    //region Object initialization
    constructor(context: Context?) : this(context, null)

    /**
     * Runs after the property initializers, so paint already exists here; the one-argument
     * constructor delegates to this one.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        paint.color = Color.BLACK
        paint.typeface = Typeface.DEFAULT
        paint.textSize = DEFAULT_TEXT_SIZE
        setBackgroundColor(Color.WHITE)
    }
    //endregion

    fun setDocument(document: PrintDocument) {
        this.document = RenderableDocument(document)
        // invalidate only schedules a redraw, so the new document's size is picked up on the next
        // measure pass.
        invalidate()
    }

    //region Object drawing
    private var document: RenderableDocument? = null
    private val paint = Paint()
    private val bounds = Rect()

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The local copy lets the mutable property smart-cast to non-null.
        val document = document
        if (document != null) {
            var requestedWidth = MeasureSpec.getSize(widthMeasureSpec)

            // min width enough to hold the view and document
            val widthWithInnerPadding = document.document.docWidth + paddingLeft + paddingRight
            requestedWidth = max(requestedWidth, widthWithInnerPadding)

            // maximum width we can afford
            val maximumAllowedWidth = requestedWidth

            // The scale is never below 1. With a 600 spec, docWidth 380 and 10 padding on each
            // side, the width is 400 and the call is measure(580, 1.5). With a 300 spec the width
            // is raised to 400 and the scale stays 1.
            document.measure(
                maximumAllowedWidth - paddingLeft - paddingRight,
                if (maximumAllowedWidth != widthWithInnerPadding) {
                    maximumAllowedWidth / widthWithInnerPadding.toFloat()
                } else {
                    1f
                }
            )

            var height = document.height + paddingTop + paddingBottom

            Timber.v("width: $maximumAllowedWidth , height: $height")

            // resolveSizeAndState clamps to an EXACTLY or AT_MOST spec and adds
            // MEASURED_STATE_TOO_SMALL when the wanted size is larger.
            setMeasuredDimension(
                View.resolveSizeAndState(
                    maximumAllowedWidth,
                    widthMeasureSpec,
                    0
                ),
                View.resolveSizeAndState(
                    height,
                    heightMeasureSpec,
                    0
                )
            )
        } else {
            setMeasuredDimension(
                View.resolveSizeAndState(
                    paddingLeft + paddingRight,
                    widthMeasureSpec,
                    0
                ),
                View.resolveSizeAndState(
                    paddingTop + paddingBottom,
                    heightMeasureSpec,
                    0
                )
            )
        }
    }

    override fun onDraw(canvas: Canvas) {
        val document = document
        if (document != null) {
            var left = paddingStart
            var top = paddingTop
            // bounds is one reused Rect, refilled on each draw with the canvas area inside the
            // padding.
            bounds.left = left
            bounds.top = top
            bounds.right = canvas.width - paddingEnd
            bounds.bottom = canvas.height - paddingBottom
            // draw
            document.draw(canvas, bounds)
        }
    }
    //endregion
}
