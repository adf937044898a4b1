/*
 * Fragment versions of the Activity launch consumers, plus a helper that edits a fragment's
 * arguments.
 */
package cz.callario.driver.util.context

import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import cz.callario.driver.util.emptyBundleInstance

import io.reactivex.functions.Consumer

fun Fragment.startActivity(
    options: Bundle? = null
): Consumer<Intent> {
    return Consumer {
        this.startActivity(it, options)
    }
}

fun Fragment.startActivityForResult(
    requestCode: Int,
    options: Bundle? = null
): Consumer<Intent> {
    return Consumer {
        this.startActivityForResult(it, requestCode, options)
    }
}

fun Fragment.updateArguments(updater: (Bundle) -> Unit) {
    // Existing arguments are reused when present, otherwise a bundle from emptyBundleInstance() is
    // used, and the edited bundle is assigned back.
    this.arguments = (this.arguments ?: emptyBundleInstance()).apply(updater)
}
