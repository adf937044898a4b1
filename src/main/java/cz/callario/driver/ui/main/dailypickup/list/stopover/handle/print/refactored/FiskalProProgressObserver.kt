/*
 * Mirrors the presenter's FiskalPro progress flow onto a progress dialog held in the print
 * fragment's child fragment manager under one tag. A true value shows the dialog if it is absent,
 * and a false value dismisses it if it is present. observe suspends for as long as the flow keeps
 * emitting, so it occupies the coroutine that calls it.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import androidx.fragment.app.DialogFragment

import cz.callario.driver.R
import cz.callario.driver.ui.dialog.ProgressDialogFragment

import kotlinx.coroutines.flow.collect

internal class FiskalProProgressObserver(private val printFragment: PrintFragment) {

    suspend fun observe() {
        printFragment.presenter.getFiskalProProgress().collect { inProgress ->
            val fragmentManager = printFragment.childFragmentManager
            // Flushes pending transactions so that a dialog shown for an earlier emission can be
            // found by tag; otherwise two quick true values could each show a dialog.
            fragmentManager.executePendingTransactions()
            val vrpDialog = fragmentManager.findFragmentByTag("slovakia_progress_vrp_dialog_tag") as DialogFragment?

            if (inProgress) {
                // Repeated true values leave the existing dialog in place.
                if (vrpDialog == null) {
                    ProgressDialogFragment.create(
                        printFragment.getString(R.string.dialog_title_leave_handle_customer),
                        null
                    ).show(fragmentManager, "slovakia_progress_vrp_dialog_tag")
                }
            } else {
                if (vrpDialog != null) {
                    vrpDialog.dismiss()
                }
            }
        }
    }
}
