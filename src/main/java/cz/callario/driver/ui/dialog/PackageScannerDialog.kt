/*
 * Reads a QR code from the camera or from typed input and returns the text together with the
 * caller's tag and scan type. Between onResume and onPause, this class is the scanner's result
 * handler. handleResult copies each decoded text into the edit field, and a text-change
 * subscription keeps the Rescan and Save buttons in step with that field. The shared isManualEdit
 * flag records whether the last change came from typing or from the scanner. Save rejects codes
 * already in the caller's list and otherwise closes with result code 2.
 */
package cz.callario.driver.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.widget.textChanges
import com.rengwuxian.materialedittext.MaterialEditText
import cz.callario.driver.R
import cz.callario.driver.core.annotation.NewArchImplemetation
import cz.callario.driver.logger.system.views.LoggableButton
import cz.callario.driver.ui.base.common.BaseDialogFragment
import cz.callario.driver.util.boolean
import cz.callario.driver.util.int
import cz.callario.driver.util.string
import cz.callario.driver.util.android.vectorDrawable
import cz.callario.driver.util.delegation.view.FragmentArgumentDelegate
import me.dm7.barcodescanner.zxing.ZXingScannerView

@NewArchImplemetation
class PackageScannerDialog : BaseDialogFragment(), ZXingScannerView.ResultHandler {

    companion object {
        const val EXTRA_VIEWS_TAG = "views_tag"
        const val EXTRA_BAREL_SCAN_TYPE = "barel_scan_type"
        const val EXTRA_BARCODE_TEXT = "barcode_text"
        const val EXTRA_IS_MANUAL_EDIT = "is_manual_edit"
        const val EXTRA_ALREADY_SCANNED_CODES = "already_scanned_codes"

        private const val DIALOG_TAG_CODE_ALREADY_SCANNED = "code_already_scanned"

        /**
         * The tag and scan type come back unchanged in the Save result; the already-scanned codes
         * are used only for the duplicate check on Save.
         */
        fun create(tag: String, barelScanType: Int, alreadyScannedCodes: List<String>): PackageScannerDialog {
            return PackageScannerDialog().apply {
                arguments = Bundle().apply {
                    string(EXTRA_VIEWS_TAG, tag)
                    int(EXTRA_BAREL_SCAN_TYPE, barelScanType)
                    putStringArray(EXTRA_ALREADY_SCANNED_CODES, alreadyScannedCodes.toTypedArray())
                }
            }
        }
    }

    private val viewsTag: String by FragmentArgumentDelegate<Any, String>(this, EXTRA_VIEWS_TAG, null, String::class)
    private val barelScanType: Int by FragmentArgumentDelegate<Any, Int>(this, EXTRA_BAREL_SCAN_TYPE, null, Int::class)
    /**
     * Becomes true when the field changes and false after a scan fills it; Save reports it as
     * EXTRA_IS_MANUAL_EDIT.
     */
    private var isManualEdit = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return LayoutInflater.from(context).inflate(R.layout.dialog_package_scanner, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<LoggableButton>(R.id.vLightToggle).apply { setButtonTopImage(this, R.drawable.ic_flashlight) }
        view.findViewById<LoggableButton>(R.id.vRescan).apply { setButtonTopImage(this, R.drawable.ic_replay) }
        view.findViewById<LoggableButton>(R.id.vSave).apply { setButtonTopImage(this, R.drawable.ic_debug_step_into) }
        // Both buttons stay disabled until the barcode field holds text.
        view.findViewById<LoggableButton>(R.id.vRescan).isEnabled = false
        view.findViewById<LoggableButton>(R.id.vSave).isEnabled = false

        view.findViewById<MaterialEditText>(R.id.vCurrentBarcode)
                .textChanges()
                .subscribeWithView {
                    // Any change to the field, whether typed or set in code, passes through here,
                    // so an empty field always disables both buttons.
                    view.findViewById<LoggableButton>(R.id.vRescan).isEnabled = !it.isNullOrEmpty()
                    view.findViewById<LoggableButton>(R.id.vSave).isEnabled = !it.isNullOrEmpty()
                    updateManualEdit(true)
                }

        // Each click flips the torch by inverting the scanner's current flash state.
        view.findViewById<LoggableButton>(R.id.vLightToggle)
                .clicks()
                .subscribeWithView { view.findViewById<ZXingScannerView>(R.id.vScannerView).flash = !view.findViewById<ZXingScannerView>(R.id.vScannerView).flash }

        view.findViewById<LoggableButton>(R.id.vRescan)
                .clicks()
                .subscribeWithView {
                    // Clearing the field also runs the text-change handler, which marks the input
                    // as manual; resumeCameraPreview then lets the scanner decode again after the
                    // last result.
                    view.findViewById<MaterialEditText>(R.id.vCurrentBarcode).setText("")
                    view.findViewById<ZXingScannerView>(R.id.vScannerView).resumeCameraPreview(this)
                    view.findViewById<LoggableButton>(R.id.vRescan).isEnabled = false
                    view.findViewById<LoggableButton>(R.id.vSave).isEnabled = false
                }

        view.findViewById<LoggableButton>(R.id.vSave)
                .clicks()
                .subscribeWithView {
                    val barcodeText = view.findViewById<MaterialEditText>(R.id.vCurrentBarcode).text.toString()
                    val alreadyScannedCodes = arguments?.getStringArray(EXTRA_ALREADY_SCANNED_CODES)
                    // The match is exact and case-sensitive. A duplicate leaves this dialog open
                    // behind an error message, and if the list is absent the check is skipped.
                    if (alreadyScannedCodes?.contains(barcodeText) == true) {
                        showCodeAlreadyScannedDialog()
                        return@subscribeWithView
                    }
                    val result = Bundle().apply {
                        string(EXTRA_VIEWS_TAG, viewsTag)
                        int(EXTRA_BAREL_SCAN_TYPE, barelScanType)
                        string(EXTRA_BARCODE_TEXT, barcodeText)
                        boolean(EXTRA_IS_MANUAL_EDIT, isManualEdit)
                    }
                    dismissWithResult(2, result)
                }
        // Only QR codes are decoded; other barcode formats are ignored.
        view.findViewById<ZXingScannerView>(R.id.vScannerView).setFormats(listOf(BarcodeFormat.QR_CODE))
    }

    private fun updateManualEdit(isManual: Boolean) {
        isManualEdit = isManual
    }

    override fun onResume() {
        super.onResume()
        // The handler is attached on each resume, and the camera is stopped in onPause, so the
        // camera is held only while the dialog is in the foreground.
        view!!.findViewById<ZXingScannerView>(R.id.vScannerView).setResultHandler(this)
        view!!.findViewById<ZXingScannerView>(R.id.vScannerView).startCamera()
    }

    override fun onPause() {
        super.onPause()
        view!!.findViewById<ZXingScannerView>(R.id.vScannerView)?.stopCamera()
    }

    override fun handleResult(rawResult: Result?) {
        // setText fires the text-change handler, which sets isManualEdit to true, so
        // updateManualEdit(false) has to run after it for a scan to count as non-manual.
        view!!.findViewById<MaterialEditText>(R.id.vCurrentBarcode).setText(rawResult?.getText())
        view!!.findViewById<LoggableButton>(R.id.vRescan).isEnabled = true
        view!!.findViewById<LoggableButton>(R.id.vSave).isEnabled = true
        updateManualEdit(false)
    }

    private fun setButtonTopImage(button: Button, drawable: Int) {
        // Places the tinted vector icon above the button text; the tint uses a color state list,
        // so the icon can follow the button's enabled state.
        button.setCompoundDrawablesWithIntrinsicBounds(null, button.vectorDrawable(drawable) { setTintList(resources.getColorStateList(R.color.button_text_color_state)) }, null, null)
    }

    /**
     * Shown through the parent fragment manager under a fixed tag, on top of this dialog, which
     * stays open.
     */
    private fun showCodeAlreadyScannedDialog() {
        SimpleInformationDialog
                .create(
                        getString(R.string.dialog_message_error),
                        getString(R.string.dialog_qr_codes_already_scanned_message),
                        getString(R.string.dialog_button_ok)
                )
                .show(parentFragmentManager, DIALOG_TAG_CODE_ALREADY_SCANNED)
    }
}
