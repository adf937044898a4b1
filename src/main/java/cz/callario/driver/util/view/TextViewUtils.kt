/*
 * TextView helpers that either show the text or hide the view, or show fallback text, with the
 * choice made by a predicate the caller can replace.
 */
package cz.callario.driver.util.view

import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes

/**
 * By default it hides only for null, so an empty string still shows the view; hiding also clears
 * the text.
 */
fun TextView.setTextOrHide(text: CharSequence?, hideVisibility: Int = View.GONE, hideCondition: (CharSequence?) -> Boolean = ::isNullFunction) {
    if (hideCondition(text)) {
        visibility = hideVisibility
        setText(null)
    } else {
        visibility = View.VISIBLE
        setText(text)
    }
}

/**
 * Shows only a non-null id for which hideCondition is false; by default any id of zero or below
 * hides, so 0 applies hideVisibility.
 */
fun TextView.setTextOrHide(@StringRes stringRes: Int?, hideVisibility: Int = View.GONE, hideCondition: (Int?) -> Boolean = { !isValidResourceFunction(it) }) {
    if (stringRes != null && !hideCondition(stringRes)) {
        visibility = View.VISIBLE
        setText(stringRes)
    } else {
        visibility = hideVisibility
        setText(null)
    }
}

fun TextView.setTextWithFallback(text: CharSequence?, fallback: CharSequence, fallbackCondition: (CharSequence?) -> Boolean = ::isNullFunction) {
    if (fallbackCondition(text)) {
        setText(fallback)
    } else {
        setText(text)
    }
}

fun TextView.setTextWithFallback(text: CharSequence?, @StringRes fallbackRes: Int, fallbackCondition: (CharSequence?) -> Boolean = ::isNullFunction) {
    // The resource is resolved to a string before delegating, so the fallback is read even when it
    // goes unused.
    setTextWithFallback(text, context.getString(fallbackRes), fallbackCondition)
}

// predicates

private fun <T> isNullFunction(value : T) : Boolean = value == null
private fun isValidResourceFunction(value: Int?) : Boolean = (value?.let { it > 0 } ?: false)
