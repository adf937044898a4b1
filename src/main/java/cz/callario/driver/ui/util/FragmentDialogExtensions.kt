/*
 * Shows or dismisses a tagged dialog so at most one dialog with that tag is kept open.
 */
package cz.callario.driver.ui.util

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

inline fun FragmentManager.updateDialogVisibility(
        tag: String,
        isShown: Boolean,
        factory: () -> DialogFragment) {
    // Flushes queued transactions so that a dialog shown or dismissed just before is visible to
    // the tag lookup.
    executePendingTransactions()
    val fragment = findFragmentByTag(tag) as DialogFragment?
    if (isShown) {
        // A repeated call with isShown true creates nothing new.
        if (fragment == null) {
            factory().show(this, tag)
        }
    }
    else {
        fragment?.dismiss()
    }
}
