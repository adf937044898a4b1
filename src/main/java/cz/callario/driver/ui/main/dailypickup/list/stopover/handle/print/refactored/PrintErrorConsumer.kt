/*
 * Shows or dismisses the delivery_is_handled_contact_support error dialog as a boolean stream
 * emits. Unlike the confirmation consumers, it sets no target fragment, so no result is routed
 * back.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import cz.callario.driver.R
import cz.callario.driver.ui.dialog.SimpleErrorDialog

import io.reactivex.functions.Consumer

class PrintErrorConsumer(
        private val fragmentManager: FragmentManager,
        private val tag: String,
        private val fragment: PrintFragment) : Consumer<Boolean> {

    override fun accept(show: Boolean) {
        // Flushing queued transactions first lets a dialog that is still pending be found and
        // dismissed.
        fragmentManager.executePendingTransactions()

        if (show) {
            val message = fragment.getString(R.string.delivery_is_handled_contact_support)
            val dialog = SimpleErrorDialog.create(message)
            dialog.show(fragmentManager, tag)
        } else {
            val dialog = fragmentManager.findFragmentByTag(tag) as? DialogFragment
            dialog?.dismiss()
        }
    }
}
