/*
 * Reports that a scanned QR code is not among the available ones and offers to either confirm that
 * code or rescan. create stores both code strings in the arguments. onCreateDialog formats them
 * into the label and the confirm button text. Each of the two layout buttons dismisses the dialog
 * with its own result code through the base class.
 */
package cz.callario.driver.ui.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView
import cz.callario.driver.R
import cz.callario.driver.ui.base.common.BaseDialogFragment

class QRNotAvailableDialog : BaseDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = LayoutInflater.from(context)

        val dialogView = inflater.inflate(R.layout.dialog_qr_not_available, null)

        val args = arguments

        // Either value may be null and is passed as it stands into the format strings.
        val qrCode = args?.getString(ARG_QR_CODE)
        val availableQRCodes = args?.getString(ARG_AVAILABLE_QR_CODES)

        dialogView.findViewById<TextView>(R.id.vLabelQREvidence).text = getString(
            R.string.dialog_qr_codes_not_available,
            qrCode, availableQRCodes
        )

        dialogView.findViewById<Button>(R.id.vButtonQRConfirm).let {
            it.text = getString(R.string.dialog_qr_codes_not_available_confirm, qrCode)
            // Confirm dismisses with 1 and rescan with -1, so the caller tells the two choices
            // apart by the result code.
            it.setOnClickListener { dismissWithResult(1) }
        }

        dialogView.findViewById<Button>(R.id.vButtonQRRescan).let {
            it.setOnClickListener { dismissWithResult(-1) }
        }

        // The builder adds no buttons of its own; both actions come from the inflated layout.
        return AlertDialog.Builder(context)
            .setTitle(R.string.dialog_message_error)
            .setView(dialogView)
            .create()
    }

    companion object {
        private const val ARG_QR_CODE = "qr_code"
        private const val ARG_AVAILABLE_QR_CODES = "available_qr_codes"

        /**
         * Both values are stored even when they are null.
         */
        fun create(qrCode: String?, availableQRCodes: String?): QRNotAvailableDialog {
            return QRNotAvailableDialog().apply {
                arguments = Bundle().apply {
                    putString(ARG_QR_CODE, qrCode)
                    putString(ARG_AVAILABLE_QR_CODES, availableQRCodes)
                }
            }
        }
    }
}
