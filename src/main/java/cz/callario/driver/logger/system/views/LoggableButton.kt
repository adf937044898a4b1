/*
 * A button that runs an extra, separately set click listener before its normal click handling, so
 * that listener sees each click routed through performClick or callOnClick without displacing the
 * regular OnClickListener.
 */
package cz.callario.driver.logger.system.views

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatButton

class LoggableButton : AppCompatButton, LoggableOnClickListener {

    private var loggableOnClickListener: OnClickListener? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun setLoggableOnClickListener(listener: OnClickListener?) {
        loggableOnClickListener = listener
    }

    override fun performClick(): Boolean {
        // The extra listener runs first, then super invokes the regular one.
        loggableOnClickListener?.onClick(this)
        return super.performClick()
    }

    override fun callOnClick(): Boolean {
        loggableOnClickListener?.onClick(this)
        return super.callOnClick()
    }

}
