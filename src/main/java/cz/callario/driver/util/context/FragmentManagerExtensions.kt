/*
 * Shows or dismisses a DialogFragment by tag from a boolean, as an RxJava consumer or by direct
 * call. Each show builds a fresh dialog from the factory; a hide finds the tag and does nothing if
 * no dialog is there.
 */
package cz.callario.driver.util.context

import android.os.Bundle

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import io.reactivex.functions.Consumer

fun FragmentManager.dialogShown(
    tag: String,
    factory: () -> DialogFragment
): Consumer<Boolean> {
    return Consumer {
        // Flushing queued transactions first lets findFragmentByTag see a dialog whose show is
        // still pending, so a quick show then hide still dismisses it.
        executePendingTransactions()
        if (it) {
            factory().show(this, tag)
        } else {
            (findFragmentByTag(tag) as? DialogFragment)?.dismiss()
        }
    }
}

/**
 * The pair's Bundle goes to the factory only when showing; on hide it is ignored.
 */
fun FragmentManager.dialogShownWithBundle(
    tag: String,
    factory: (Bundle) -> DialogFragment
): Consumer<Pair<Boolean, Bundle>> {
    return Consumer {
        executePendingTransactions()
        if (it.first) {
            factory(it.second).show(this, tag)
        } else {
            (findFragmentByTag(tag) as? DialogFragment)?.dismiss()
        }
    }
}

fun FragmentManager.dialogShown(
    show: Boolean,
    tag: String,
    factory: () -> DialogFragment
) {
    executePendingTransactions()
    if (show) {
        factory().show(this, tag)
    } else {
        (findFragmentByTag(tag) as? DialogFragment)?.dismiss()
    }
}
