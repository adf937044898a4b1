/*
 * Shows or hides the soft keyboard through InputMethodManager; the activity and fragment variants
 * use the focused view's window token and hide nothing when no view has focus or the fragment has
 * no activity.
 */
package cz.callario.driver.util.view

import android.app.Activity
import android.content.Context
import android.os.IBinder
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment

fun Context.openKeyboard() {
    val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // This toggles, so a keyboard that is already showing gets hidden instead.
    inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT)
}

fun Context.hideKeyboard(windowToken : IBinder) {
    val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputManager.hideSoftInputFromWindow(windowToken, 0)
}

fun Activity.hideKeyboard() {
    currentFocus?.let { hideKeyboard(it.windowToken) }
}

fun Fragment.hideKeyboard() {
    activity?.let {
        it.currentFocus?.let { view ->
            activity?.hideKeyboard(view.windowToken)
        }
    }
}
