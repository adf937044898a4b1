/*
 * Shows or dismisses the change-warnings confirmation dialog as a boolean stream emits. On true it
 * builds the title, message and OK/Cancel labels from the fragment's strings. It then shows the
 * dialog under the tag and targets the fragment with request code 1001, so the answer returns
 * there. On false it dismisses the DialogFragment held under that tag.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import cz.callario.driver.R
import cz.callario.driver.ui.dialog.SimpleConfirmationDialog

import io.reactivex.functions.Consumer

class PrintConfirmChangeWarningsConsumer(
        private val fragmentManager: FragmentManager,
        private val tag: String,
        private val fragment: PrintFragment) : Consumer<Boolean> {

    override fun accept(show: Boolean) {
        // Runs queued transactions so the tag lookup below can find a dialog that was shown just
        // before.
        fragmentManager.executePendingTransactions()

        if (show) {
            val message = fragment.getString(R.string.confirm_change_warnings)
            val title = fragment.getString(R.string.confirm_change_warnings_title)
            val positiveButtonLabel = fragment.getString(R.string.dialog_action_ok)
            val negativeButtonLabel = fragment.getString(R.string.dialog_action_cancel)

            val dialog = SimpleConfirmationDialog.create(title, message, positiveButtonLabel, negativeButtonLabel)
            dialog.setTargetFragment(fragment, 1001)
            dialog.show(fragmentManager, tag)
        } else {
            // A missing fragment, or one that is not a DialogFragment, under this tag makes the
            // safe cast yield null, and nothing happens.
            val dialog = fragmentManager.findFragmentByTag(tag) as? DialogFragment
            dialog?.dismiss()
        }
    }
}
