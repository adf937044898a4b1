/*
 * Handles a click for PrintFragment by reading the stopover key, delivery and premise from the
 * fragment's view model and choosing one of three outcomes. If the delivery has deals, it
 * dispatches OnSaveClicked when the fragment reports all signatures filled, and otherwise shows an
 * error dialog built from the customer-signature label. A delivery without deals opens the
 * exception bottom sheet for the stopover, with the fragment set as its target.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import android.view.View

import cz.callario.driver.R
import cz.callario.driver.ui.dialog.SimpleErrorDialog
import cz.callario.driver.ui.main.dailypickup.list.stopover.exception.StopoverExceptionBottomSheet
import cz.callario.driver.util.datamodel.hasSomeDeals

internal class PrintFragmentOnClickListener(private val fragment: PrintFragment)
    : View.OnClickListener {

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    override fun onClick(v: View?) {
        // If any of these three values is missing, the click ends silently and no dialog or action
        // follows.
        val stopoverKey = fragment.viewModel?.stopover?.key ?: return
        val delivery = fragment.viewModel?.delivery ?: return
        val premise = fragment.viewModel?.premise ?: return

        when {
            delivery.hasSomeDeals() ->
                when {
                    // Saving is dispatched only after the fragment confirms the signatures for
                    // this delivery and premise.
                    fragment.isAllSignaturesFilled(delivery, premise) ->
                        fragment.dispatch(OnSaveClicked())
                    else -> fragment.getString(R.string.signature_document_label_customer)
                            .let { legendSingle -> SimpleErrorDialog.create(legendSingle) }
                            .show(fragment.parentFragmentManager, "signatures_not_filled_dialog_tag")
                }

            // Without any deals the stopover can only be closed with an exception
            else -> StopoverExceptionBottomSheet.create(stopoverKey)
                    .apply { setTargetFragment(fragment, 1004) }
                    .show(fragment.parentFragmentManager, "exception_bottom_sheet_dialog_tag")
        }
    }
}
