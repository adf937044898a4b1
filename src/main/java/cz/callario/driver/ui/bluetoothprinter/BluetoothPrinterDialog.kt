/*
 * Shows a dialog for choosing a Bluetooth printer and reacts to the state stream from
 * PrinterManager. The subscription starts in onCreate and is disposed in onDestroy; onViewCreated
 * sets up the device list and buttons, then starts a device search. Each emitted state is handled
 * on the main thread in three steps, in this order: switch the visible panel, append the newest
 * found device while searching, and dismiss once connected. Tapping a listed device asks
 * PrinterManager to connect to it, Retry restarts the search, and the other buttons reset the
 * state to UNKNOWN and close.
 */
package cz.callario.driver.ui.bluetoothprinter

import android.bluetooth.BluetoothDevice
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.salomonbrys.kodein.instance

import cz.callario.driver.R
import cz.callario.driver.logger.system.views.LoggableButton
import cz.callario.driver.model.printing.PrinterManager
import cz.callario.driver.model.printing.datamodel.PrinterState
import cz.callario.driver.model.printing.datamodel.PrinterType
import cz.callario.driver.ui.base.common.BaseDialogFragment
import cz.callario.driver.util.view.visible

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class BluetoothPrinterDialog : BaseDialogFragment(), BluetoothDevicesAdapter.OnItemClickListener {

    private val printerManager: PrinterManager by instance()

    private lateinit var disposable: Disposable
    /**
     * The last state whose layout was applied, so repeated emissions of the same state do not redo
     * the panel switch and do not clear the list again while searching.
     */
    private var lastPrinterState: PrinterState? = null
    /**
     * This field is shared by the state subscription, which fills it, and the RecyclerView, which
     * shows it.
     */
    private val adapter = BluetoothDevicesAdapter()

    companion object {
        const val DIALOG_TAG_BLUETOOTH_CONNECTING = "bluetoothConnectingDialogTag"
        const val REQUEST_BLUETOOTH_CONNECTING = 4000

        private val STRING_SEARCHING_DEVICES = R.string.label_bluetooth_discovering
        private val STRING_SELECT_DEVICE = R.string.label_bluetooth_select_printer
        fun create(): BluetoothPrinterDialog {
            return BluetoothPrinterDialog()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every printer state change updates the layout, the device list and closes the dialog once connected
        disposable = printerManager.observePrinterState()
            // the store emits its current state at once; the view exists only from onViewCreated
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                // map is used only for its side effects. Because of this call order, a first
                // SEARCHING emission clears the list before its newest device is added.
                changeLayoutByPrinterState(it.printerState)
                updateFoundedPrinters(it.printerState, it.foundedPrinters)
                closeIfConnected(it.printerState, it.deviceAddress)
            }.subscribe()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return LayoutInflater.from(context)
            .inflate(R.layout.dialog_bluetooth_printer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.vListOfDevices)
        adapter.setOnItemClickListener(this)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView.addItemDecoration(DividerItemDecoration(context, RecyclerView.VERTICAL))
        requireView().findViewById<LoggableButton>(R.id.vBtNotFoundRetry).setOnClickListener {
            printerManager.startSearchingDevice()
        }
        requireView().findViewById<LoggableButton>(R.id.vBtNotFoundCancle).setOnClickListener {
            closeDialog()
        }
        requireView().findViewById<LoggableButton>(R.id.vBtErrorOk).setOnClickListener {
            closeDialog()
        }
        requireView().findViewById<LoggableButton>(R.id.vBtNoDeviceOk).setOnClickListener {
            closeDialog()
        }
        requireView().findViewById<LoggableButton>(R.id.vBtConnectionErrorOk).setOnClickListener {
            closeDialog()
        }
        // The search starts only after the adapter and listeners are in place, so the states it
        // produces find the list ready.
        printerManager.startSearchingDevice()

    }

    override fun onDestroy() {
       // The disposable is assigned in onCreate, which always runs before onDestroy, so the
       // lateinit field is set here.
       if (!disposable.isDisposed) disposable.dispose()
        super.onDestroy()
    }

    /**
     * The pair carries the device together with its printer type, which may be null, and is passed
     * on unchanged.
     */
    override fun onItemClick(item: Pair<BluetoothDevice, PrinterType?>) {
        printerManager.connectPrinter(item)
    }

    private fun changeLayoutByPrinterState(printerState: PrinterState) {
        if (lastPrinterState == printerState) return
        lastPrinterState = printerState
        // All five panels are hidden first, so at most one is visible after the when. States not
        // listed below, such as CONNECTED or UNKNOWN, leave every panel hidden.
        requireView().findViewById<LinearLayout>(R.id.vBtSearching)?.visible = false
        requireView().findViewById<LinearLayout>(R.id.vBtNotFound)?.visible = false
        requireView().findViewById<LinearLayout>(R.id.vBtError)?.visible = false
        requireView().findViewById<LinearLayout>(R.id.vBtNoDevice)?.visible = false
        requireView().findViewById<LinearLayout>(R.id.vBtConnectionError)?.visible = false
        // While a search runs, the back key and outside taps cannot close the dialog; every other
        // state allows it again.
        isCancelable = printerState != PrinterState.SEARCHING

        when (printerState) {
            PrinterState.SEARCHING -> {
                // A new search starts from an empty list.
                adapter.clearItems()
                requireView().findViewById<LinearLayout>(R.id.vBtSearching)?.visible = true
                requireView().findViewById<TextView>(R.id.vBtSearchingLabel)?.setText(STRING_SEARCHING_DEVICES)
                requireView().findViewById<ProgressBar>(R.id.vProgressSearching)?.visible = true
            }
            // The found devices stay listed; only the label and the spinner change.
            PrinterState.SEARCH_COMPLETED -> {
                requireView().findViewById<LinearLayout>(R.id.vBtSearching)?.visible = true
                requireView().findViewById<TextView>(R.id.vBtSearchingLabel)?.setText(STRING_SELECT_DEVICE)
                requireView().findViewById<ProgressBar>(R.id.vProgressSearching)?.visible = false
            }
            PrinterState.NOT_FOUND -> {
                requireView().findViewById<LinearLayout>(R.id.vBtNotFound)?.visible = true
            }
            PrinterState.SEARCH_FAILED -> {
                requireView().findViewById<LinearLayout>(R.id.vBtError)?.visible = true
            }
            PrinterState.BT_IS_OFF -> {
                requireView().findViewById<LinearLayout>(R.id.vBtNoDevice)?.visible = true
            }
            PrinterState.CONNECTION_ERROR -> {
                requireView().findViewById<LinearLayout>(R.id.vBtConnectionError)?.visible = true
            }
            else -> {
            }
        }

    }

    private fun updateFoundedPrinters(printerState: PrinterState, listOfPrinters: List<Pair<BluetoothDevice, PrinterType?>>) {
        if (requireView().findViewById<RecyclerView>(R.id.vListOfDevices) != null &&
            listOfPrinters.isNotEmpty() &&
            printerState == PrinterState.SEARCHING
        ) {
            // The manager's list grows with each find, so only its last entry is appended on each
            // SEARCHING emission. For example, emissions carrying [A] and then [A, B] add A and
            // then B.
            adapter.addItem(listOfPrinters.last())
        }
    }

    private fun closeIfConnected(printerState: PrinterState, deviceAddress: String?) {
        // Both a CONNECTED state and a known device address are required before the dialog closes.
        if (printerState == PrinterState.CONNECTED && deviceAddress != null) {
            dismiss()
        }
    }

    private fun closeDialog() {
        // The shared state is set to UNKNOWN before dismissing, so a later subscriber, which gets
        // the current state at once, does not start from this dialog's error or not-found state.
        printerManager.setPrinterState(PrinterState.UNKNOWN)
        dismiss()
    }
}
