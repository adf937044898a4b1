/*
 * An image button that runs an extra, separately set click listener ahead of its normal click
 * handling. Both performClick and callOnClick invoke it, so it sees clicks from either entry point
 * without displacing the regular OnClickListener.
 */
package cz.callario.driver.logger.system.views

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageButton

class LoggableImageButton : AppCompatImageButton, LoggableOnClickListener {

    private var loggableOnClickListener: OnClickListener? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun setLoggableOnClickListener(listener: OnClickListener?) {
        loggableOnClickListener = listener
    }

    override fun performClick(): Boolean {
        // Runs before super, so it fires ahead of the regular listener.
        loggableOnClickListener?.onClick(this)
        return super.performClick()
    }

    override fun callOnClick(): Boolean {
        loggableOnClickListener?.onClick(this)
        return super.callOnClick()
    }

}
