/*
 * Mirrors the Boolean progress flow onto one tagged progress dialog in the child fragment manager,
 * showing it on true and dismissing it on false.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import androidx.fragment.app.DialogFragment

import cz.callario.driver.R
import cz.callario.driver.ui.dialog.ProgressDialogFragment
import kotlinx.coroutines.flow.collect

/** Shows/dismisses the Slovakia printing progress dialog in response to [PrintPresenter.fiskalPrintProgress]. */
internal suspend fun PrintFragment.collectFiskalPrintProgress(): Unit = presenter.fiskalPrintProgress.collect { inProgress ->
    val fragmentManager = childFragmentManager
    // show() commits asynchronously, so flushing first lets the lookup below see a dialog added by
    // an earlier emission. Because of this, a repeated true adds no second dialog.
    fragmentManager.executePendingTransactions()
    val dialog = fragmentManager.findFragmentByTag("slovakia_print_progress_dialog_tag")
        as DialogFragment?
    when {
        // A repeated value, such as true while the dialog is already shown, matches no branch and
        // does nothing.
        inProgress && dialog == null -> {
            (ProgressDialogFragment.create(
                getString(R.string.dialog_title_confirm_deletion), null
            ) as DialogFragment).show(fragmentManager, "slovakia_print_progress_dialog_tag")
        }

        !inProgress && dialog != null -> {
            dialog.dismiss()
        }
    }
}
