/*
 * Drives the Bluetooth printer dialog with Robolectric's Bluetooth shadows, then checks the
 * connection and printing through PrinterManager and PrintingManager from the app's graph.
 * Discovery results are sent as broadcasts, and the main looper is idled after each so the
 * dialog's receivers run at once. Each Zebra job's output is written to a file named after the
 * printer's address, in a temporary folder given by the zebra.printer.dir property; the second
 * test reads that file. connectThroughTheDialog holds the shared steps and leaves the printer
 * connected.
 */
package cz.callario.driver.model.printing

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.github.salomonbrys.kodein.instance
import cz.callario.driver.R
import cz.callario.driver.globalDependencyGraph
import cz.callario.driver.model.data.sharedpref.SharedPreferencesManager
import cz.callario.driver.model.printing.datamodel.PrintDocument
import cz.callario.driver.model.printing.datamodel.PrinterState
import cz.callario.driver.model.printing.datamodel.PrinterTask
import cz.callario.driver.model.printing.datamodel.PrinterType
import cz.callario.driver.ui.bluetoothprinter.BluetoothPrinterDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice
import standin.keystore.AndroidKeyStoreProvider
import java.io.File

/**
 * The Zebra printer from the print tab: found by Bluetooth discovery in the printer dialog,
 * connected, then documents printed one after another; the Zebra SDK stand-in records
 * the bytes each job sends.
 */
@RunWith(RobolectricTestRunner::class)
class ZebraPrintingTest {

    companion object {
        /**
         * Installed before Robolectric creates the application.
         */
        @BeforeClass @JvmStatic
        fun setUpHost() {
            AndroidKeyStoreProvider.install()
        }
    }

    @get:Rule
    val printerDir = TemporaryFolder()

    /**
     * Read again on each use, since Robolectric gives each test its own application and default
     * adapter.
     */
    private val app: Context get() = RuntimeEnvironment.getApplication()
    private val adapter get() = BluetoothAdapter.getDefaultAdapter()

    @Before
    fun setUp() {
        // Set before anything prints, so the output goes to this test's folder.
        System.setProperty("zebra.printer.dir", printerDir.root.path)
        // Grants the scan and connect permissions and turns the adapter on before the dialog
        // starts discovery.
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(adapter).setEnabled(true)
    }

    private fun found(name: String, address: String) {
        // A device with the given address and name, broadcast as ACTION_FOUND the way discovery
        // reports one.
        val device = ShadowBluetoothDevice.newInstance(address).also { shadowOf(it).setName(name) }
        app.sendBroadcast(Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun connectThroughTheDialog(): BluetoothPrinterDialog {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val dialog = BluetoothPrinterDialog.create()
        dialog.show(activity.supportFragmentManager, BluetoothPrinterDialog.DIALOG_TAG_BLUETOOTH_CONNECTING)
        activity.supportFragmentManager.executePendingTransactions()
        // Opening the dialog starts discovery on the adapter.
        assertTrue(adapter.isDiscovering)

        // Between discovery start and finish, the same printer is reported twice and a phone once.
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED))
        shadowOf(Looper.getMainLooper()).idle()
        found("ZQ520", "00:11:22:33:44:55")
        found("Phone of the driver", "66:77:88:99:AA:BB")
        found("ZQ520", "00:11:22:33:44:55")
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED))
        shadowOf(Looper.getMainLooper()).idle()

        val view = dialog.requireView()
        // After discovery finishes, the label asks the user to choose a printer.
        assertEquals(app.getString(R.string.label_bluetooth_select_printer),
            view.findViewById<TextView>(R.id.vBtSearchingLabel).text.toString())
        val list = view.findViewById<RecyclerView>(R.id.vListOfDevices)
        // Measuring and laying out make the RecyclerView create its row views, which getChildAt
        // needs.
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        // only the printer is listed, once
        assertEquals(1, list.adapter!!.itemCount)
        val row = list.getChildAt(0)
        // The row shows the type found for the device, in brackets.
        assertEquals("(ZEBRA)", row.findViewById<TextView>(R.id.vLabelPrinterType).text.toString())
        // Clicking the row connects to that printer; idling lets the result reach the dialog.
        row.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return dialog
    }

    @Test
    fun aPrinterFoundByDiscoveryIsConnectedAndRemembered() {
        val dialog = connectThroughTheDialog()

        // The dialog closes itself once connected.
        assertFalse(dialog.isAdded)
        val printerManager: PrinterManager = globalDependencyGraph().instance()
        assertEquals(PrinterState.CONNECTED, printerManager.observePrinterState().blockingFirst().printerState)
        val preferences: SharedPreferencesManager = globalDependencyGraph().instance()
        // The address and name are saved under these preference keys, and the reconnect below
        // reads the address.
        assertEquals("00:11:22:33:44:55", preferences.loadString("printer_address"))
        assertEquals("ZQ520", preferences.loadString("printer_name"))

        // another device (a headset) disconnecting leaves the printer connected
        app.sendBroadcast(Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED)
            .putExtra(BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice("66:77:88:99:AA:BB")))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(PrinterState.CONNECTED, printerManager.observePrinterState().blockingFirst().printerState)

        // the printer goes out of range; the saved one is reconnected directly, with no search
        app.sendBroadcast(Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED)
            .putExtra(BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice("00:11:22:33:44:55")))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(PrinterState.DISCONNECTED, printerManager.observePrinterState().blockingFirst().printerState)
        // Only the saved address is given, and the reconnected state must pair CONNECTED with the
        // ZEBRA type.
        printerManager.connectDirectlyByAddress(preferences.loadString("printer_address")!!)
        val reconnected = printerManager.observePrinterState().blockingFirst()
        assertEquals(PrinterState.CONNECTED to PrinterType.ZEBRA, reconnected.printerState to reconnected.deviceType)
    }

    @Test
    fun documentsPrintOneAfterAnotherOnTheConnectedPrinter() {
        connectThroughTheDialog()
        val printingManager: PrintingManager = globalDependencyGraph().instance()
        val buyout = PrintDocument("Buyout", PrinterType.ZEBRA).apply { appendText("Buyout receipt No. 41") }
        val sell = PrintDocument("Sell", PrinterType.ZEBRA).apply { appendText("Cash receipt No. 12") }

        // Each blockingAwait waits for its job, so the second task is added only after the first
        // has finished.
        printingManager.addPrintTask(PrinterTask(buyout)).blockingAwait()
        printingManager.addPrintTask(PrinterTask(sell)).blockingAwait()

        val printed = File(printerDir.root, "00:11:22:33:44:55.bin").readText(Charsets.UTF_8)
        // One PRINT command per job gives two.
        assertEquals(2, Regex("PRINT\r\n").findAll(printed).count())
        // If the sell text is missing, indexOf gives -1, the range 0 until -1 is empty and the
        // check fails; it also fails if the buyout text is missing or comes later.
        assertTrue(printed, printed.indexOf("Buyout receipt No. 41") in 0 until printed.indexOf("Cash receipt No. 12"))
    }
}
