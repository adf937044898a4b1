/*
 * Keeps a list of barcode inputs for barrel scans and fills each one from a scanner dialog.
 * Tapping an input opens PackageScannerDialog, and its result comes back through onDialogResult.
 * In full mode (barelScanType 1) the code first rejects codes the view model reports as sold, then
 * compares the code against the premise's scans before writing a BarelScan into the tapped input.
 * After a failed comparison a temporary scan is stored in the view model, and the user either
 * scans again or gives a reason, which completes the stored scan with status FAIL. Each input also
 * gets a removal confirmation dialog kept in mapOfCounts, which is rebuilt when the session
 * configuration arrives.
 */
package cz.callario.driver.qr.system

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import cz.callario.driver.R
import cz.callario.driver.core.MultiopenConfirmationDialog
import cz.callario.driver.core.ui.base.BaseFragment
import cz.callario.driver.datamodel.persisted.SessionConfiguration
import cz.callario.driver.datamodel.persisted.remote.Product
import cz.callario.driver.datamodel.persisted.remote.dailypickup.BarelScan
import cz.callario.driver.qr.domain.usecase.CompareQRCodeUseCase
import cz.callario.driver.ui.base.common.BaseDialogFragment
import cz.callario.driver.ui.dialog.PackageScannerDialog
import cz.callario.driver.ui.dialog.QRNotAvailableDialog
import cz.callario.driver.ui.dialog.SimpleInformationDialog
import cz.callario.driver.ui.dialog.SimpleTextInputDialog
import cz.callario.driver.ui.views.BarcodeView
import cz.callario.driver.ui.views.BarcodesView
import cz.callario.driver.util.RandomKey
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Every dialog shown here is tagged with one of the request codes below, and onDialogResult
 * branches on that code to choose the next step.
 */
class BarelsScansFragment : BaseFragment<BarelsScansViewModel>(), BaseDialogFragment.DialogResultListener {

    companion object {
        private const val KEY_DIALOG_TAG = "dialog_tag"

        private const val DIALOG_TAG_PACKAGE_SCAN = "package_scan_dialog_tag"
        private const val DIALOG_TAG_QR_IS_IN_SOLD = "qr_is_in_sold_dialog_tag"
        private const val DIALOG_TAG_QR_NOT_EXISTS = "qr_not_exists_dialog_tag"
        private const val DIALOG_TAG_REASON = "reason_dialog_tag"

        /**
         * The request codes are separate from the fragment-manager tags above. The tags only name
         * the shown dialogs, while these codes come back in onDialogResult.
         */
        const val REQUEST_CODE_PACKAGE_SCANNER_DIALOG = 11237
        const val REQ_REMOVE_BARCODE = 11238
        const val REQ_QR_NOT_EXISTS_IN_AVAILABLE = 11239
        const val REQ_REASON = 11240
    }

    /**
     * A value of 0 means no string resource, so the title is not updated when the input count
     * changes.
     */
    var titleStringResId: Int = 0
    /**
     * productId is copied into the view model in initArguments and written into every BarelScan
     * built by setBarcode.
     */
    var premiseKey: Long? = null
    var productId: Long? = null
    /**
     * A value of 1 turns on full mode: the sold check, the QR comparison and the reason flow.
     */
    var barelScanType: Int = 0

    /**
     * The dialog for each input is looked up with the view passed to the remove listener. If that
     * view has no entry, no dialog is shown.
     */
    private var mapOfCounts: MutableMap<BarcodeView, MultiopenConfirmationDialog> = mutableMapOf()
    /**
     * The scanner dialog receives this tag and returns it as views_tag, so setBarcode can write
     * the scan into the input that was tapped.
     */
    private var lastClickedBarcodeTag: String = ""

    override fun getLayoutResourceId() = R.layout.fragment_barcodes_scans

    override fun getViewModelClass() = BarelsScansViewModel::class.java

    override fun initArguments() {
        productId?.let { viewModel.productId = it }
    }

    override fun initListeners() {
        requireView().findViewById<BarcodesView>(R.id.vBarcodes).let {
            it.onBarcodeClickListener = View.OnClickListener { itInner ->
                lastClickedBarcodeTag = itInner.tag.toString()
                showPackageScannerDialog()
            }

            // Shows the input's own confirmation dialog instead of removing it at once. Removal
            // happens only when REQ_REMOVE_BARCODE comes back with result 1.
            it.onRemoveClickListener = View.OnClickListener { itInner ->
                mapOfCounts[itInner]?.show(requireActivity().supportFragmentManager, mapOfCounts[itInner]?.tag)
            }

            it.onBarcodesInputsChanged = object : BarcodesView.OnBarcodesInputsChangedListener {
                override fun onInputAdded(view: BarcodeView) {
                    // Each new input gets its removal dialog and the currently loaded product.
                    // productObserver updates the product on every input when it changes later.
                    createDialogForBarcodeView(view)
                    view.product = viewModel.product.value
                }

                override fun onCountInputsChanged(count: Int) {
                    // The count fills the title's format argument. For example, three inputs give
                    // getString(titleStringResId, 3).
                    if (titleStringResId != 0) {
                        requireView().findViewById<BarcodesView>(R.id.vBarcodes).setTitle(
                            getString(titleStringResId, count))
                    }
                }
            }
        }
    }

    override fun initObservers() {
        viewModel.sessionConfiguration.observe(this, sessionConfigurationObserver)
        viewModel.product.observe(this, productObserver)
    }

    override fun onDialogResult(requestCode: Int, result: Int, extras: Bundle?) {
        if (requestCode == REQUEST_CODE_PACKAGE_SCANNER_DIALOG && extras != null) {
            val dialogTag = extras.getString("views_tag")
            val barelScanType = extras.getInt("barel_scan_type")
            val barcodeText = extras.getString("barcode_text") ?: ""
            val isManualEdit = extras.getBoolean("is_manual_edit")

            // The sold check runs before the comparison, so a sold code only shows an error and is
            // never compared or written.
            if (isFullBarelScanType() && viewModel.checkIfIsInSold(barcodeText)) {
                showQRIsInSoldDialog()
            } else {
                // Both the fragment's mode and the scan type returned by the dialog must be 1.
                // Other combinations are written directly without a comparison.
                if (isFullBarelScanType() && barelScanType == 1) {
                    lifecycleScope.launch {
                        // If no premise key is loaded, -1 is passed instead.
                        val result = viewModel.compareQRCode(viewModel.premiseKey.value ?: -1, barcodeText)
                        if (result == CompareQRCodeUseCase.Result.OK) {
                            setBarcode(barcodeText, barelScanType, dialogTag, isManualEdit)
                        } else if (result is CompareQRCodeUseCase.Result.Fail) {
                            // The scan is kept here so that the REQ_REASON branch can rebuild it
                            // once the user enters a reason.
                            viewModel.createTemporaryBarelScan(barcodeText, barelScanType, dialogTag, isManualEdit)
                            showQRNotExistsDialog(barcodeText, result.availableBarelScans)
                        }
                        Timber.d("Result of compare QR code is -> $result")
                    }
                } else {
                    setBarcode(barcodeText, barelScanType, dialogTag, isManualEdit)
                }
            }
        }

        // A result of 1 means the user confirmed removal. The extras carry the input's tag that
        // was put there in createDialogForBarcodeView.
        if (requestCode == REQ_REMOVE_BARCODE && result == 1 && extras != null) {
            if (extras.getString(KEY_DIALOG_TAG) != null) {
                requireView().findViewById<BarcodesView>(R.id.vBarcodes).removeBarcodeInput(extras.getString(KEY_DIALOG_TAG)!!)
            }
        }

        if (isFullBarelScanType()) {
            if (requestCode == REQ_QR_NOT_EXISTS_IN_AVAILABLE) {
                // A result of 1 asks for a reason, -1 reopens the scanner for the same
                // lastClickedBarcodeTag, and any other result does nothing.
                if (result == 1) {
                    showReasonDialog()
                } else if (result == -1) {
                    showPackageScannerDialog()
                }
            }

            if (requestCode == REQ_REASON) {
                // If the extras are null, the description is null and the scan is written with
                // status OK.
                val description = extras?.getString("reason")

                // If there is no temporary scan, nothing is written.
                viewModel.temporaryBarelScan?.let {
                    setBarcode(it.qrCode, it.barelScanType, it.dialogTag, it.isManualEdit, description)
                }
            }
        }
    }

    /* ################################## METHODS FOR BARCODE VIEW ################################### */

    fun getBarcodesView(): BarcodesView? = if (requireView().findViewById<BarcodesView>(R.id.vBarcodes) != null) requireView().findViewById<BarcodesView>(R.id.vBarcodes) else null

    /**
     * Reads the fragment's configured type, not the type returned by the scanner dialog.
     */
    private fun isFullBarelScanType(): Boolean = barelScanType == 1

    private fun setBarcode(
        qrCode: String, barelScanType: Int, dialogTag: String?, isManualEdit: Boolean, description: String? = null
    ) {
        val barelScan = BarelScan()
        // Each call creates a new key, so scanning the same input again produces a new BarelScan.
        barelScan.key = RandomKey.next()
        barelScan.qrCode = qrCode
        barelScan.type = barelScanType
        barelScan.productId = productId
        barelScan.description = description
        barelScan.isManualEdit = isManualEdit

        // Status depends on both type and reason. Type 1 with a reason gives FAIL, type 1 without
        // a reason gives OK, and another type with a description still gives OK.
        var status = "OK"
        if (barelScanType == 1 && description != null) {
            status = "FAIL"
        }
        barelScan.status = status

        // If the product is not loaded yet or the tag is null, the scan is dropped without any
        // message.
        viewModel.product.value?.let { product ->
            dialogTag?.let {
                requireView().findViewById<BarcodesView>(R.id.vBarcodes).setBarcode(it, barelScan, product)
            }
        }
    }

    private fun showPackageScannerDialog() {
        // Sends the codes already held by all inputs, skipping inputs with no scan or no code.
        val barcodeList: List<String> = requireView().findViewById<BarcodesView>(R.id.vBarcodes).getAllBarelScans().mapNotNull { it?.qrCode }
        val dialog = PackageScannerDialog.create(lastClickedBarcodeTag, barelScanType, barcodeList)
        dialog.withRequestCode(REQUEST_CODE_PACKAGE_SCANNER_DIALOG)
        dialog.show(requireActivity().supportFragmentManager, DIALOG_TAG_PACKAGE_SCAN)
    }

    private fun createDialogForBarcodeView(view: BarcodeView) {
        val dialogTag = view.tag.toString()
        val extras = Bundle()
        extras.putString(KEY_DIALOG_TAG, dialogTag)
        // scannerForce true gives 3 opens. False, or a configuration that is not loaded yet, gives
        // 1.
        val numberOfDialogOpens = if (viewModel.sessionConfiguration.value?.scannerForce == true) 3 else 1
        val dialog = MultiopenConfirmationDialog.create(
            requireContext(),
            R.string.dialog_barcodes_not_scanned_title,
            R.string.dialog_barcodes_not_scanned_remove_description,
            R.string.dialog_action_remove,
            R.string.dialog_button_cancel,
            extras,
            numberOfDialogOpens
        )
        dialog.withRequestCode(REQ_REMOVE_BARCODE)
        // A later call for the same view replaces its earlier dialog.
        mapOfCounts[view] = dialog
    }

    private fun showQRIsInSoldDialog() {
        val dialog = SimpleInformationDialog.create(
            requireContext(),
            R.string.dialog_message_error,
            R.string.dialog_qr_codes_is_in_sell,
            R.string.dialog_button_ok
        )
        dialog.show(requireActivity().supportFragmentManager, DIALOG_TAG_QR_IS_IN_SOLD)
    }

    private fun showQRNotExistsDialog(mQrCode: String, mAvailableBarelScans: List<BarelScan>) {
        // The available codes are joined with Kotlin's default ", " separator, and scans without a
        // code are skipped.
        val availableBarelScans = mAvailableBarelScans.mapNotNull { it.qrCode }.joinToString()
        QRNotAvailableDialog.create(mQrCode, availableBarelScans).apply {
            // Not cancelable, so the flow continues only through one of the dialog's results.
            isCancelable = false
            withRequestCode(REQ_QR_NOT_EXISTS_IN_AVAILABLE)
        }.show(parentFragmentManager, DIALOG_TAG_QR_NOT_EXISTS)
    }

    private fun showReasonDialog() {
        val dialog = SimpleTextInputDialog.create(
            requireContext(),
            R.string.dialog_qr_codes_reason_title,
            R.string.dialog_qr_codes_reason_message,
            R.string.dialog_button_ok
        )
        dialog.isCancelable = false
        dialog.withRequestCode(REQ_REASON)
        // Shown through parentFragmentManager, like the not-available dialog. The other dialogs
        // use the activity's fragment manager.
        dialog.show(parentFragmentManager, DIALOG_TAG_REASON)
    }

    /* ################################## OBSERVERS ################################### */

    private val sessionConfigurationObserver = Observer<SessionConfiguration> { sessionConfiguration ->
        sessionConfiguration?.let {
            // Rebuilds every input's removal dialog so its open count matches the newly loaded
            // scannerForce. Only the map keys are used.
            mapOfCounts.forEach { (barView) -> createDialogForBarcodeView(barView) }
        }
    }

    private val productObserver = Observer<Product> { product ->
        getBarcodesView()?.let { barcodesView ->
            for (position in 0 until barcodesView.getCountOfInputs()) {
                // Positions with no view are skipped.
                barcodesView.getBarcodeViewAt(position)?.product = product
            }
        }
    }
}
