/*
 * Builds one pickup with one handled delivery in a Realm, has PrintReceiptCreatorCzech make the
 * summary document for it, and queues that document on PrintingManager with a Zebra printer set on
 * BluetoothPrinter. The bytes sent to the printer land in a file named after the printer's
 * address, inside a temporary folder given through the zebra.printer.dir system property. The test
 * reads the text commands from that file and checks the supplier, the route and the money lines.
 */
package cz.callario.driver.model.printing

import com.github.salomonbrys.kodein.instance
import cz.callario.driver.datamodel.persisted.remote.Customer
import cz.callario.driver.datamodel.persisted.remote.DailyPickup
import cz.callario.driver.datamodel.persisted.remote.Premise
import cz.callario.driver.datamodel.persisted.remote.Product
import cz.callario.driver.datamodel.persisted.remote.Supplier
import cz.callario.driver.datamodel.persisted.remote.dailypickup.DailyPickupRoute
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Deal
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Delivery
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Stopover
import cz.callario.driver.globalDependencyGraph
import cz.callario.driver.model.printing.datamodel.PrinterTask
import cz.callario.driver.model.printing.datamodel.PrinterType
import cz.callario.driver.model.printing.receiptcreator.PrintReceiptCreatorCzech
import com.zebra.sdk.comm.BluetoothConnection
import io.realm.Realm
import io.realm.RealmConfiguration
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.keystore.AndroidKeyStoreProvider
import java.io.File
import java.math.BigDecimal

/**
 * The pickup's summary as the summary screen's presenter makes and queues it: products,
 * packages and money of the supplier's deliveries, printed on the connected Zebra printer.
 */
@RunWith(RobolectricTestRunner::class)
class PickupSummaryPrintTest {

    companion object {
        /**
         * Installed before Robolectric creates the application for the test.
         */
        @BeforeClass @JvmStatic
        fun setUpHost() {
            AndroidKeyStoreProvider.install()
        }
    }

    /**
     * A fresh folder for each test, deleted afterwards, so output from an earlier run is never
     * read.
     */
    @get:Rule
    val printerDir = TemporaryFolder()

    @Test
    fun theSummaryPrintsTheCashBalanceAndTheInvoicedAmounts() {
        // Must be set before printing, because the output file is written into this folder.
        System.setProperty("zebra.printer.dir", printerDir.root.path)
        Realm.init(RuntimeEnvironment.getApplication())
        // A named Realm of its own; the transaction below stores the object tree through
        // copyToRealm.
        val realm = Realm.getInstance(RealmConfiguration.Builder().name("summary.realm").build())
        realm.executeTransaction { r ->
            val premise = Premise().apply {
                key = 1; name = "U Lipy"; currency = "CZK"
                customer = Customer().apply { name = "Lipa s.r.o."; paysVat = true }
                supplier = Supplier().apply { id = 5; name = "Oil Collect" }
            }
            // Buyout: 10 at 12.34 is 123.40. Sell: 3 at 55.10 is 165.30, marked as invoiced.
            val delivery = Delivery().apply {
                key = "d1"; state = "HANDLED"; timestamp = 1_700_000_000_000L; sellInvoiced = true
                buyout.add(Deal().apply { id = "b1"; amount = BigDecimal("10"); price = BigDecimal("12.34")
                    product = Product().apply { id = 1; name = "Used oil"; shortName = "Oil"; unit = "kg"; vat = 0.21f; direction = 1 } })
                sells.add(Deal().apply { id = "s1"; amount = BigDecimal("3"); price = BigDecimal("55.10")
                    product = Product().apply { id = 2; name = "Clean oil"; shortName = "Clean"; unit = "l"; vat = 0.15f; direction = 2 } })
            }
            // copyToRealm returns the managed pickup, so the managed stopover can be added to its
            // stopovers list inside the same transaction.
            r.copyToRealm(DailyPickup().apply {
                key = 1; timestamp = 1_700_000_000_000L; route = DailyPickupRoute().apply { key = "r1"; name = "North" }
            }).stopovers.add(r.copyToRealm(Stopover().apply { key = 1; this.premise = premise; this.delivery = delivery }))
        }
        // Read back as the stored, managed pickup that the creator gets along with its delivery.
        val pickup = realm.where(DailyPickup::class.java).findFirst()!!
        val creator: PrintReceiptCreatorCzech = globalDependencyGraph().instance()
        val printingManager: PrintingManager = globalDependencyGraph().instance()
        val bluetoothPrinter: BluetoothPrinter = globalDependencyGraph().instance()
        // Sets the printer directly, with no Bluetooth discovery; the address given here names the
        // output file read below.
        bluetoothPrinter.setPrinter(BluetoothConnection("00:11:22:33:44:55"), PrinterType.ZEBRA, "QLn320")

        // Only the first stopover's delivery is summarized, under the supplier name passed as the
        // third argument.
        val document = creator.createSummaryDocument(arrayOf(pickup.stopovers.first()!!.delivery!!), pickup,
            "Oil Collect", printingManager.getPrinterType())
        // blockingAwait returns once the task completes, so the file is complete when it is read.
        printingManager.addPrintTask(PrinterTask(document)).blockingAwait()
        realm.close()

        val printed = File(printerDir.root, "00:11:22:33:44:55.bin").readText(Charsets.UTF_8)
        // Keeps only lines that start with a TEXT command and takes the sixth space-separated
        // field; limit = 6 keeps the rest of the line, spaces included, as that field.
        val lines = printed.split("\r\n").filter { it.startsWith("TEXT ") }.map { it.split(" ", limit = 6)[5].trim() }
        // cash: nothing sold for cash, 123.40 paid out; the invoiced sale is not paid yet
        assertTrue(lines.toString(), lines.containsAll(listOf("Oil Collect", "North", "-123.40", "165.30", "123.40")))
        // The paid-out cash balance, -123.40, must come before the invoiced 165.30.
        assertTrue(lines.toString(), lines.indexOf("-123.40") < lines.indexOf("165.30"))
    }
}
