/*
 * Tracks a Bluetooth printer's discovery and connection in a reducer-based store that callers
 * observe as a stream of PrinterStateStore values. Searching registers three broadcast receivers:
 * one for discovery start, one for found devices and one for discovery finish. Each receiver
 * dispatches actions, and reduceState folds them into the current state. Connecting removes those
 * receivers, hands a Zebra BluetoothConnection to BluetoothPrinter, saves the address and name,
 * and registers a disconnect receiver that closes the printer when that device drops.
 */
package cz.callario.driver.model.printing

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.github.salomonbrys.kodein.instance
import com.zebra.sdk.comm.BluetoothConnection

import cz.callario.driver.inject.injected.Injected
import cz.callario.driver.logger.domain.usecase.LogPrintEventUseCase
import cz.callario.driver.model.data.sharedpref.SharedPreferencesManager
import cz.callario.driver.model.printing.datamodel.AddPrinterToList
import cz.callario.driver.model.printing.datamodel.ClearPrintersList
import cz.callario.driver.model.printing.datamodel.PrinterState
import cz.callario.driver.model.printing.datamodel.PrinterStateStore
import cz.callario.driver.model.printing.datamodel.PrinterType
import cz.callario.driver.model.printing.datamodel.SetDeviceAddress
import cz.callario.driver.model.printing.datamodel.SetPrinterState

import io.reactivex.Observable

import org.telnebex.state.StateStore
import org.telnebex.state.model.Action

import timber.log.Timber

@Suppress("DEPRECATION")
class PrinterManager(
    val context: Context
) : Injected() {
    private val startReceiver = StartReceiver()
    private val foundReceiver = FoundReceiver()
    private val finishReceiver = FinishReceiver()
    private val disconnectReceiver = DisconnectReceiver()
    /**
     * getDefaultAdapter returns null on devices without Bluetooth, so startSearchingDevice checks
     * for null before startDiscovery asserts non-null.
     */
    private val bluetoothAdapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()
    private val bluetoothPrinter: BluetoothPrinter by instance()
    private val sharedPreferencesManager: SharedPreferencesManager by instance()
    private val logPrintEventUseCase: LogPrintEventUseCase by instance()

    /**
     * Covers only the three discovery receivers; the disconnect receiver is registered and
     * unregistered on its own path.
     */
    private var isReceiversRegistred = false

    /**
     * Every dispatch runs reduceState on the current state, and observers receive the resulting
     * state.
     */
    private val stateStore: StateStore<PrinterStateStore> = StateStore.Builder(PrinterStateStore())
        .withReducer(this::reduceState)
        .subscribeImmediately()
        .enableInputPasstrough()
        .build()

    fun observePrinterState(): Observable<PrinterStateStore> {
        return stateStore.observe()
    }

    /**
     * Printer states the presenters set as a whole.
     */
    object State {
        val Disconnected = PrinterStateStore(printerState = PrinterState.DISCONNECTED)
    }

    /**
     * Maps each emitted state, so for example onStateChanged { it.printerState } emits only the
     * enum value.
     */
    fun <T> onStateChanged(mapper: (PrinterStateStore) -> T): Observable<T> = observePrinterState().map(mapper)

    /**
     * Reconnects the printer last connected, by its saved name.
     */
    fun connectDirectlyByAddress(address: String) {
        // The type is looked up from the saved name, which may be null; if no type results,
        // connectPrinter logs the attempt and returns.
        val printerName = sharedPreferencesManager.loadString("printer_name")
        connectPrinter(address, PrinterType.getPrinterTypeByName(printerName), printerName ?: "")
    }

    fun setPrinterState(state: PrinterState) {
        stateStore.dispatch(SetPrinterState(state))
    }

    fun startSearchingDevice() {
        // A missing or disabled adapter reports BT_IS_OFF and does not start a search.
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled) {
            stateStore.dispatch(SetPrinterState(PrinterState.BT_IS_OFF))
        } else {
            startDiscovery()
        }
    }

    fun connectPrinter(printer: Pair<BluetoothDevice, PrinterType?>) {
        connectPrinter(printer.first.address, printer.second, printer.first.name)
    }

    fun connectPrinter(
        printerAddress: String,
        printerType: PrinterType?,
        printerName: String
    ) {
        logPrintEventUseCase("Connect to printer. " +
                "Address: $printerAddress Type: $printerType Name: $printerName")

        // The log call above runs first, so an attempt with an unknown type is still recorded.
        printerType ?: return
        // Removes the discovery receivers so that later found or finish broadcasts no longer
        // change the state; discovery itself is not cancelled here.
        unregisterReceivers()
        // When a printer is already connected, nothing is dispatched and the preferences keep
        // their values.
        if (!bluetoothPrinter.printerConnected()) {
            try {
                bluetoothPrinter.setPrinter(
                    BluetoothConnection(printerAddress),
                    printerType,
                    printerName
                )
                context.registerReceiver(
                    disconnectReceiver,
                    IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED)
                )
                // The reducer turns this action into CONNECTED with this address and type;
                // DisconnectReceiver later compares incoming disconnects against that stored
                // address.
                stateStore.dispatch(SetDeviceAddress(printerAddress, printerType))
                sharedPreferencesManager.saveString("printer_address", printerAddress)
                sharedPreferencesManager.saveString("printer_name", printerName)
            } catch (e: Exception) {
                Timber.e(e)
                stateStore.dispatch(SetPrinterState(PrinterState.CONNECTION_ERROR))
            }
        }
    }

    private fun startDiscovery() {
        registerReceivers()
        // This method is reached only from startSearchingDevice after its null and enabled check.
        bluetoothAdapter!!.startDiscovery()
        // isDiscovering is read right after the request; a false result is reported as
        // SEARCH_FAILED.
        if (bluetoothAdapter.isDiscovering) {
            Timber.v("Discovering started")
        } else {
            Timber.v("Unable to start discovery")
            stateStore.dispatch(SetPrinterState(PrinterState.SEARCH_FAILED))
        }
    }

    /**
     * Synchronized together with unregisterReceivers so that the flag and the actual registrations
     * change as one step.
     */
    @Synchronized
    private fun registerReceivers() {
        if (!isReceiversRegistred) {
            context.registerReceiver(
                startReceiver,
                IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED)
            )
            context.registerReceiver(foundReceiver, IntentFilter(BluetoothDevice.ACTION_FOUND))
            context.registerReceiver(
                finishReceiver,
                IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
            )
            isReceiversRegistred = true
        }
    }

    @Synchronized
    private fun unregisterReceivers() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. The flag prevents this, for example when FinishReceiver has already
        // unregistered before connectPrinter runs.
        if (isReceiversRegistred) {
            context.unregisterReceiver(startReceiver)
            context.unregisterReceiver(foundReceiver)
            context.unregisterReceiver(finishReceiver)
            isReceiversRegistred = false
        }
    }

    private fun reduceState(
        currentState: PrinterStateStore,
        action: Action
    ): PrinterStateStore {
        return when (action) {
            is SetPrinterState -> {
                currentState.copy(printerState = action.printerState)
            }
            is ClearPrintersList -> {
                // clear() mutates the list held by the current state, and the copy refers to that
                // same list.
                val foundedPrinters = currentState
                    .foundedPrinters
                    .apply { this.clear() }
                currentState.copy(foundedPrinters = foundedPrinters)
            }
            is AddPrinterToList -> {
                // The device is added in place to the same list. Duplicates are filtered
                // beforehand by address in FoundReceiver.
                val foundedPrinters = currentState
                    .foundedPrinters
                    .apply {this.add(Pair(action.device, action.deviceType)) }
                currentState.copy(foundedPrinters = foundedPrinters)
            }
            is SetDeviceAddress -> {
                // A single action sets CONNECTED together with the address and type.
                currentState.copy(
                    printerState = PrinterState.CONNECTED,
                    deviceAddress = action.deviceAddress,
                    deviceType = action.deviceType
                )
            }
            else -> {
                // Actions not listed above leave the state unchanged.
                currentState
            }
        }
    }

    private inner class StartReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            Timber.v("Start Receiver")
            // Each new discovery starts from an empty list before the state becomes SEARCHING.
            stateStore.dispatch(ClearPrintersList())
            stateStore.dispatch(SetPrinterState(PrinterState.SEARCHING))
        }
    }

    private inner class FoundReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // For ACTION_FOUND, the EXTRA_DEVICE extra carries the device that was found.
            val device: BluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)
            Timber.v("Found receiver - device with name ${device.name}")

            // Devices whose name maps to no printer type are ignored.
            val printerType = PrinterType.getPrinterTypeByName(device.name)
            if (printerType != null) {
                // The same device can be reported more than once in a scan; matching on address
                // adds it to the list only once.
                val printer = stateStore.currentState.foundedPrinters.find {
                    it.first.address.contentEquals(device.address)
                }

                if (printer == null) {
                    stateStore.dispatch(AddPrinterToList(device, printerType))
                }
            }
        }
    }

    private inner class FinishReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            Timber.v("Finish receiver")
            // The receivers are removed at every finish, so the next startDiscovery registers them
            // again.
            unregisterReceivers()
            // A scan that found no printers gives NOT_FOUND; one or more printers gives
            // SEARCH_COMPLETED.
            if (stateStore.currentState.foundedPrinters.isEmpty()) {
                stateStore.dispatch(
                    SetPrinterState(PrinterState.NOT_FOUND)
                )
            } else {
                stateStore.dispatch(SetPrinterState(PrinterState.SEARCH_COMPLETED))
            }
        }
    }

    private inner class DisconnectReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            Timber.v("Disconnected")
            val device: BluetoothDevice? = intent?.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)
            // Disconnects of other devices are ignored. Only the address stored by
            // SetDeviceAddress passes this check.
            if (device?.address != stateStore.currentState.deviceAddress) return
            // The receiver unregisters itself, so each registration in connectPrinter handles one
            // disconnect.
            context?.unregisterReceiver(disconnectReceiver)
            bluetoothPrinter.closePrinter()
            setPrinterState(PrinterState.DISCONNECTED)
        }
    }
}
