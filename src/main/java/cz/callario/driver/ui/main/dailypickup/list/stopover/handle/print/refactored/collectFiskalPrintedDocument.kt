/*
 * Shows a dialog in the parent fragment manager for each printed-document emission, with a message
 * built by PrintSlovakiaDocumentMessage from currentPrinted. Whether nextToPrint is null picks the
 * dialog kind and request code, so results for the last document differ from those for one with a
 * successor.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import cz.callario.driver.R
import cz.callario.driver.ui.dialog.SimpleConfirmationDialog
import cz.callario.driver.ui.dialog.SimpleInformationDialog
import kotlinx.coroutines.flow.collect

/** Reacts to [PrintPresenter.fiskalPrintedDocumentType]; shows the confirmation/information dialog accordingly. */
internal suspend fun PrintFragment.collectFiskalPrintedDocument(): Unit =
    presenter.fiskalPrintedDocumentType.collect { printedDocument ->
        when (val nextToPrint = printedDocument.nextToPrint) {
            // With no next document, an information dialog only acknowledges the print and reports
            // under 1011.
            null -> SimpleInformationDialog.create(
                getString(R.string.driver_name),
                PrintSlovakiaDocumentMessage(this)(printedDocument.currentPrinted),
                getString(R.string.dialog_agreed_deals_message)
            ).apply {
                setTargetFragment(this@collectFiskalPrintedDocument, 1011)
            }

            else -> SimpleConfirmationDialog.create(
                getString(R.string.driver_name),
                PrintSlovakiaDocumentMessage(this)(printedDocument.currentPrinted),
                getString(R.string.dialog_agreed_deals_message),
                getString(R.string.dialog_action_no),
            ).apply {
                // A next document exists, so a confirmation dialog with an extra action label is
                // used, and its answer arrives under 1010.
                setTargetFragment(this@collectFiskalPrintedDocument, 1010)
            }
        }.show(parentFragmentManager, "slovakia_print_printed_dialog_tag")
    }
