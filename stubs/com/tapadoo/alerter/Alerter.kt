// Stand-in for Alerter (com.tapadoo.alerter.Alerter), a top-of-screen alert library that is not
// served here. Only the members the app calls: Alerter.create(activity), setBackgroundColor(color
// resource), setDuration(ms), setText(string resource), setTitle(string resource) and show(). show()
// really shows the alert: a coloured bar with title and text laid over the top of the activity's
// content, removed after the duration or on a tap. A new alert replaces the one still showing.
package com.tapadoo.alerter

import android.app.Activity
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

class Alerter private constructor(private val activity: Activity) {

    @ColorRes
    private var backgroundColorRes: Int? = null
    private var durationMs: Long = DEFAULT_DURATION_MS
    @StringRes
    private var titleRes: Int? = null
    @StringRes
    private var textRes: Int? = null

    fun setBackgroundColor(@ColorRes colorRes: Int): Alerter = apply { backgroundColorRes = colorRes }

    fun setDuration(milliseconds: Long): Alerter = apply { durationMs = milliseconds }

    fun setTitle(@StringRes title: Int): Alerter = apply { titleRes = title }

    fun setText(@StringRes text: Int): Alerter = apply { textRes = text }

    /** Shows the alert on the activity's main thread; does nothing for a finishing activity. */
    fun show() {
        activity.runOnUiThread {
            if (activity.isFinishing) return@runOnUiThread
            val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return@runOnUiThread
            content.findViewWithTag<View>(VIEW_TAG)?.let { content.removeView(it) }
            val alert = createView()
            content.addView(alert, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP))
            alert.bringToFront()
            val dismiss = Runnable { (alert.parent as? ViewGroup)?.removeView(alert) }
            alert.setOnClickListener { alert.removeCallbacks(dismiss); dismiss.run() }
            alert.postDelayed(dismiss, durationMs)
        }
    }

    private fun createView(): View {
        val density = activity.resources.displayMetrics.density
        val padding = (16 * density).toInt()
        return LinearLayout(activity).apply {
            tag = VIEW_TAG
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            setBackgroundColor(backgroundColorRes?.let { ContextCompat.getColor(activity, it) } ?: DEFAULT_COLOR)
            isClickable = true
            elevation = 8 * density
            titleRes?.let { addView(line(it, bold = true)) }
            textRes?.let { addView(line(it, bold = false)) }
        }
    }

    private fun line(@StringRes text: Int, bold: Boolean) = TextView(activity).apply {
        setText(text)
        setTextColor(Color.WHITE)
        textSize = if (bold) 16f else 14f
        if (bold) setTypeface(typeface, Typeface.BOLD)
    }

    companion object {
        private const val VIEW_TAG = "com.tapadoo.alerter.Alerter"
        private const val DEFAULT_DURATION_MS = 3000L
        private val DEFAULT_COLOR = Color.rgb(0x3F, 0x51, 0xB5)

        @JvmStatic
        fun create(activity: Activity): Alerter = Alerter(activity)
    }
}
