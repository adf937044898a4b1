/*
 * Boolean properties and helpers for switching a view's visibility and focusability.
 */
package cz.callario.driver.util.view

import android.view.View

/**
 * Setting false restores VISIBLE for gone and invisible, but visible = false yields GONE rather
 * than INVISIBLE.
 */
var View.visible : Boolean
    get() = (visibility == View.VISIBLE)
    set(value) {
        visibility = if (value) View.VISIBLE else View.GONE
    }

var View.gone : Boolean
    get() = (visibility == View.GONE)
    set(value) {
        visibility = if (value) View.GONE else View.VISIBLE
    }

var View.invisible : Boolean
    get() = (visibility == View.INVISIBLE)
    set(value) {
        visibility = if (value) View.INVISIBLE else View.VISIBLE
    }

fun View.disableFocus() {
    isFocusable = false
    isFocusableInTouchMode = false
}

fun View.enableFocus(requestFocus : Boolean = false) {
    isFocusable = true
    isFocusableInTouchMode = true
    // Posted, so focus is requested later from the view's message queue rather than inside this
    // call.
    if (requestFocus) post { this.requestFocus() }
}

var View.resIdBackground: Int
    get() = 0
    set(value) {
        setBackgroundResource(value)
    }
