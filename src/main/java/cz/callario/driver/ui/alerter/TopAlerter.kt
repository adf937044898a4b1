/*
 * Shows a banner at the top of an activity through the Alerter library; the green and red wrappers
 * fix only the background color and pass title, message and duration through unchanged.
 */
package cz.callario.driver.ui.alerter

import android.app.Activity
import com.tapadoo.alerter.Alerter
import cz.callario.driver.R

fun createTopAlerter(
    activity: Activity,
    title: Int? = null,
    backgroundColor: Int,
    message: Int? = null,
    duration: Long? = null
) {
    // Each optional value is applied only when it is not null, so an omitted one leaves the
    // library default in place.
    Alerter.create(activity).setBackgroundColor(backgroundColor).apply {
        if (duration != null) setDuration(duration)
        if (message != null) setText(message)
        if (title != null) setTitle(title)
    }.show()
}

fun createOkAlerter(
    activity: Activity,
    title: Int? = null,
    message: Int? = null,
    duration: Long? = null
) {
    createTopAlerter(activity, title, R.color.material_green, message, duration)
}

fun createErrorAlerter(
    activity: Activity,
    title: Int? = null,
    message: Int? = null,
    duration: Long? = null
) {
    createTopAlerter(activity, title, R.color.material_red, message, duration)
}
