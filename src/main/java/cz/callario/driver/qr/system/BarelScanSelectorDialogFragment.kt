/*
 * Lets the user pick an exact number of barrel scans from a list and returns their QR codes.
 * create stores the required count in the arguments and loads the scans straight into the adapter.
 * onCreateDialog puts the adapter into a list and takes over the OK button. OK returns the codes
 * only when the number selected matches the required count; otherwise a yes/no confirmation
 * appears, and its answer comes back through onDialogResult because this fragment is set as its
 * target.
 */
package cz.callario.driver.qr.system

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cz.callario.driver.R
import cz.callario.driver.datamodel.persisted.remote.dailypickup.BarelScan
import cz.callario.driver.ui.base.common.BaseDialogFragment
import cz.callario.driver.ui.dialog.SimpleConfirmationDialog

class BarelScanSelectorDialogFragment : BaseDialogFragment(), BaseDialogFragment.DialogResultListener {

    companion object {
        private const val ARG_ITEMS_TO_SELECT = "items_to_select"

        private const val REQ_BAD_COUNT_OF_SELECTED_ITEMS = 16010
        private const val DIALOG_TAG_BAD_COUNT_OF_SEELCTED_ITEMS = "bad_count_of_selected_items_dialog_tag"

        const val EXTRA_SELECTED_QR_CODES = "selected_qr_codes"

        fun create(
            list: List<BarelScan>,
            itemsToSelect: Int?,
            existingQRCodes: List<String>? = null
        ): BarelScanSelectorDialogFragment {
            val dialog = BarelScanSelectorDialogFragment()
            val args = Bundle()

            // A null count is stored as -1, the same fallback the getter uses when the arguments
            // are missing.
            args.putInt(ARG_ITEMS_TO_SELECT, itemsToSelect ?: -1)

            dialog.arguments = args
            // The scans are held only by this adapter instance and are not put into the arguments.
            dialog.adapter.setData(list, existingQRCodes ?: listOf())

            return dialog
        }
    }

    internal val adapter = BarelScanSelectorAdapter()

    internal val itemsCountNeedToSelect: Int
        get() = arguments?.getInt(ARG_ITEMS_TO_SELECT) ?: -1

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = LayoutInflater.from(context)
        val contentView = inflater.inflate(R.layout.dialog_barel_scan_selector, null, false)

        contentView.findViewById<RecyclerView>(R.id.vQRCodesRecycler).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        contentView.findViewById<RecyclerView>(R.id.vQRCodesRecycler).adapter = adapter

        val dialog = AlertDialog.Builder(context)
            .setTitle(R.string.dialog_qr_codes_sell_select_title)
            .setView(contentView)
            .setPositiveButton(R.string.dialog_button_ok, null)
            .create()

        dialog.setOnShowListener {
            // The button can only be fetched once the dialog is shown, so it is set up inside the
            // show listener.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setOnClickListener {
                    val selectedCodes = adapter.getSelectedData()

                    // For example, with 3 required, ticking 2 or 4 rows leads to the warning, and
                    // only exactly 3 returns a result.
                    if (selectedCodes.size == itemsCountNeedToSelect) {
                        val result = Bundle()

                        result.putStringArray(
                            EXTRA_SELECTED_QR_CODES,
                            selectedCodes.map { it.qrCode }
                                .filterNotNull()
                                .toTypedArray()
                        )

                        dismissWithResult(
                            2, result
                        )
                    } else { // Bad Count of selected items
                        showBadCountOfSelectedItemsDialog()
                    }
                }
        }

        return dialog
    }

    override fun onDialogResult(requestCode: Int, result: Int, extras: Bundle?) {
        if (requestCode == REQ_BAD_COUNT_OF_SELECTED_ITEMS) {
            // "No" (result -1) closes the selection; "Yes" leaves this dialog open so the selection
            // can be changed, as the question asks.
            if (result == -1) {
                dismissWithResult(
                    -2
                )
            }
        }
    }

    internal fun showBadCountOfSelectedItemsDialog() {
        val selectedCount = adapter.getSelectedData().size

        // Zero gets its own text, and the plural resource is used only for counts of one or more.
        var selectedString = if (selectedCount == 0) {
            getString(R.string.dialog_qr_codes_bad_count_selected_message_zero)
        } else {
            resources.getQuantityString(
                R.plurals.dialog_qr_codes_bad_count_selected_message,
                selectedCount, selectedCount
            )
        }

        val requiredString = resources.getQuantityString(
            R.plurals.dialog_qr_codes_bad_count_required_message,
            itemsCountNeedToSelect, itemsCountNeedToSelect
        )
        val changeDecisionString = getString(R.string.dialog_qr_codes_bad_count_change_message)
        val dialogTitle = getString(R.string.dialog_message_error)

        // Joins three sentences into one message. For 2 selected with 3 required, it gives the "2
        // selected" text, then the "3 required" text, then the question about changing the choice.
        selectedString = "$selectedString $requiredString $changeDecisionString"

        val dialogBtnYes = getString(R.string.dialog_button_yes)
        val dialogBtnNo = getString(R.string.dialog_button_no)

        val dialog = SimpleConfirmationDialog.create(
            dialogTitle,
            selectedString,
            dialogBtnYes,
            dialogBtnNo
        )

        // The target and request code send the answer to onDialogResult. Making the dialog
        // non-cancelable means one of its two buttons must be pressed.
        dialog.setTargetFragment(this, REQ_BAD_COUNT_OF_SELECTED_ITEMS)
        dialog.isCancelable = false

        dialog.show(parentFragmentManager, DIALOG_TAG_BAD_COUNT_OF_SEELCTED_ITEMS)
    }
}
