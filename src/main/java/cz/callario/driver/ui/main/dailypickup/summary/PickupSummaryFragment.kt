/*
 * Shows the daily pickup summary with a supplier spinner and a print button. User input goes to
 * the presenter as actions through dispatch, and the screen is redrawn from each
 * PickupSummaryUiModel in onUiModel. The supplier list is rebuilt locally with an all-suppliers
 * entry in front, so spinner positions line up with the suppliers field. Two dialogs depend on the
 * model: the Bluetooth connecting dialog follows showBluetoothConnectingDialog, and the print
 * success dialog appears while currentPrintedDocument is set. Both use this fragment as their
 * target, and their results come back through onDialogResult, which turns them into actions.
 */
package cz.callario.driver.ui.main.dailypickup.summary

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter

import androidx.fragment.app.DialogFragment

import com.github.salomonbrys.kodein.instance

import cz.callario.driver.R
import cz.callario.driver.datamodel.persisted.remote.Supplier
import cz.callario.driver.model.localization.datamodel.PremiseCurrency
import cz.callario.driver.ui.bluetoothprinter.BluetoothPrinterDialog
import cz.callario.driver.ui.dialog.SimpleInformationDialog
import cz.callario.driver.ui.main.dailypickup.child.DailyPickupChildFragment

import kotlinx.android.synthetic.main.fragment_pickup_summary.*

import org.telnebex.presenter.PresenterFactory

/**
 * Summary of the daily pickup for one supplier or all of them, printed on the Zebra printer
 */
internal class PickupSummaryFragment : DailyPickupChildFragment<PickupSummaryUiModel, PickupSummaryPresenter>() {

    companion object {
        /**
         * Request code that identifies the print success dialog's result in onDialogResult.
         */
        private const val REQUEST_PRINTING_SUCCESS = 1000
        /**
         * Tag used to find a success dialog that is already shown, so repeated models do not stack
         * a second one.
         */
        private const val DIALOG_TAG_PRINTING_SUCCESS = "printing_success_dialog_tag"

        /**
         * The daily pickup key travels in the arguments, so it survives recreation.
         */
        fun create(dailyPickupKey: Long) = PickupSummaryFragment().apply {
            arguments = Bundle().apply {
                putLong(DAILY_PICKUP_KEY, dailyPickupKey)
            }
        }
    }

    override val presenterClass = PickupSummaryPresenter::class.java
    /**
     * Supplied by the Kodein graph through the instance() delegate.
     */
    override val presenterFactory: PresenterFactory<PickupSummaryPresenter> by instance()
    override val layoutResourceId: Int = R.layout.fragment_pickup_summary

    // The first entry stands for all suppliers (id -1).
    private var suppliers: List<Supplier> = emptyList()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        vSuppliers.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // getOrNull drops positions outside suppliers instead of throwing; position 0
                // sends the all-suppliers entry with id -1.
                suppliers.getOrNull(position)?.let { dispatch(OnSupplierChanged(it)) }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        vPrint.setOnClickListener {
            // Sends the selected supplier's name. When nothing is selected, selectedItemPosition
            // is -1, getOrNull gives null and an empty string is sent; with position 0 the
            // all-suppliers label is sent.
            dispatch(OnPrintClicked(suppliers.getOrNull(vSuppliers.selectedItemPosition)?.name ?: ""))
        }
    }

    override fun onUiModel(uiModel: PickupSummaryUiModel) {
        val loadedSuppliers = uiModel.suppliers
        // The list is rebuilt only while the presenter has not yet marked suppliers as loaded, or
        // while this instance has no list of its own. Later models skip the rebuild, so the
        // spinner is not handed a new adapter and keeps its selection.
        if (loadedSuppliers != null && (!uiModel.suppliersAreLoaded || suppliers.isEmpty())) {
            // Example: two loaded suppliers give a three-entry list, with position 0 for all of
            // them and positions 1 and 2 for the loaded ones.
            suppliers = listOf(Supplier().apply { id = -1L; name = getString(R.string.fragment_pickup_summary_all_suppliers) }) +
                    loadedSuppliers
            vSuppliers.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, suppliers.map { it.name })
                .apply { setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item) }
            // Tells the presenter the list is in place, so the next models, which still carry
            // suppliers, do not rebuild it.
            if (!uiModel.suppliersAreLoaded) dispatch(OnSuppliersLoaded())
        }

        // A missing currency stays null; otherwise the stored name becomes the PremiseCurrency
        // constant of that name.
        vSummary.premiseCurrency = uiModel.premisesCurrency?.let { PremiseCurrency.valueOf(it) }
        vSummary.deliveries = uiModel.suppliersDeliveries
        // Printing needs both the deliveries to summarize and the pickup itself.
        vPrint.isEnabled = uiModel.suppliersDeliveries != null && uiModel.dailyPickup != null

        updateBluetoothDialog(uiModel.showBluetoothConnectingDialog)
        // This block runs on every model while a printed document is set. The tag lookup keeps it
        // to one dialog until the dialog's OK result dispatches OnPrintingSuccessDialogOkClicked.
        uiModel.currentPrintedDocument?.let { document ->
            if (parentFragmentManager.findFragmentByTag(DIALOG_TAG_PRINTING_SUCCESS) == null) {
                SimpleInformationDialog.create(
                    getString(R.string.dialog_title_print),
                    getString(R.string.dialog_message_print_ok, document.title),
                    getString(R.string.dialog_action_ok)
                ).apply { setTargetFragment(this@PickupSummaryFragment, REQUEST_PRINTING_SUCCESS) }
                    .show(parentFragmentManager, DIALOG_TAG_PRINTING_SUCCESS)
            }
        }
    }

    /**
     * Brings the connecting dialog in line with show. It shows the dialog only when it is wanted
     * and absent, dismisses it when it is not wanted, and leaves an already shown one alone.
     */
    private fun updateBluetoothDialog(show: Boolean) {
        val shown = parentFragmentManager.findFragmentByTag(BluetoothPrinterDialog.DIALOG_TAG_BLUETOOTH_CONNECTING) as? DialogFragment
        if (show && shown == null) {
            BluetoothPrinterDialog.create()
                .apply { setTargetFragment(this@PickupSummaryFragment, BluetoothPrinterDialog.REQUEST_BLUETOOTH_CONNECTING) }
                .show(parentFragmentManager, BluetoothPrinterDialog.DIALOG_TAG_BLUETOOTH_CONNECTING)
        } else if (!show) {
            shown?.dismiss()
        }
    }

    override fun onDialogResult(requestCode: Int, result: Int, extras: Bundle?) {
        when (requestCode) {
            // Any result from the connecting dialog asks the presenter to close it; the result
            // code and extras are not looked at.
            BluetoothPrinterDialog.REQUEST_BLUETOOTH_CONNECTING -> dispatch(CloseBluetoothConnectingDialog())
            REQUEST_PRINTING_SUCCESS -> dispatch(OnPrintingSuccessDialogOkClicked())
            else -> super.onDialogResult(requestCode, result, extras)
        }
    }
}
