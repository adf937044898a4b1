/*
 * Collects the print-error flow, skipping nulls, and shows a new error dialog in the parent
 * fragment manager for each error.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import cz.callario.driver.R
import cz.callario.driver.ui.dialog.SimpleErrorDialog
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filterNotNull

/** Shows an error dialog whenever [PrintPresenter.fiskalPrintError] emits a non-null exception. */
internal suspend fun PrintFragment.collectFiskalPrintError(): Unit = presenter.fiskalPrintError.filterNotNull().collect { error ->
    SimpleErrorDialog.create(getString(R.string.dialog_title_choose_supplier)).apply {
        // Request code 1012 keeps this dialog's result apart from the printed-document dialogs,
        // which use 1010 and 1011.
        setTargetFragment(this@collectFiskalPrintError, 1012)
    }.show(parentFragmentManager, "slovakia_print_error_dialog_tag")
}
