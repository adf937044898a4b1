/*
 * Checks buyout receipts that PrintReceiptCreatorCzech makes from a stopover stored in a Realm:
 * their text lines, the receipt number they carry, and how the preview dialog draws them. Each
 * test gets a freshly opened Realm holding one pickup with one stopover, whose delivery buys out
 * 10 kg of one product at 12.34 with 21 % VAT. The Realm is closed after each test. The lines
 * helper turns the document's Text objects back into rows, so assertions can compare whole rows.
 * The tests run under KodeinTestApplication.
 */
package cz.callario.driver.model.printing

import cz.callario.driver.KodeinTestApplication
import cz.callario.driver.datamodel.persisted.SessionConfiguration
import cz.callario.driver.datamodel.persisted.remote.Customer
import cz.callario.driver.datamodel.persisted.remote.DailyPickup
import cz.callario.driver.datamodel.persisted.remote.Premise
import cz.callario.driver.datamodel.persisted.remote.Product
import cz.callario.driver.datamodel.persisted.remote.Supplier
import cz.callario.driver.datamodel.persisted.remote.dailypickup.DailyPickupRoute
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Deal
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Delivery
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Stopover
import cz.callario.driver.model.printing.datamodel.PrintDocument
import cz.callario.driver.model.printing.datamodel.PrinterType
import cz.callario.driver.model.printing.datamodel.printableobjects.Text
import cz.callario.driver.model.printing.receiptcreator.PrintReceiptCreatorCzech
import io.realm.Realm
import io.realm.RealmConfiguration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import cz.callario.driver.R
import cz.callario.driver.ui.dialog.PrintingDocumentPreviewDialog
import cz.callario.driver.ui.views.PrintingDocumentPreviewView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.math.BigDecimal

/**
 * The receipts the print tab previews and prints, made by the app's receipt creator from a
 * stopover stored in the local database.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = KodeinTestApplication::class)
class ReceiptDocumentsTest {

    private lateinit var realm: Realm
    private lateinit var stopover: Stopover
    /**
     * Built on first use, inside a test.
     */
    private val creator by lazy { PrintReceiptCreatorCzech(RuntimeEnvironment.getApplication()) }
    /**
     * Supplies the username shortcut the creator gets with each document.
     */
    private val session = SessionConfiguration().apply { usernameShortcut = "JN" }

    @Before
    fun setUp() {
        Realm.init(RuntimeEnvironment.getApplication())
        // The same named Realm is opened again in each setUp.
        realm = Realm.getInstance(RealmConfiguration.Builder().name("receipts.realm").build())
        realm.executeTransaction { r ->
            val oil = Product().apply { id = 1; name = "Used oil"; shortName = "Oil"; unit = "kg"; vat = 0.21f; direction = 1 }
            val premise = Premise().apply {
                key = 1; name = "U Lipy"; currency = "CZK"; country = "CZ"
                customer = Customer().apply { name = "Lipa s.r.o."; ico = "123"; dic = "CZ123"; paysVat = true }
                supplier = Supplier().apply { id = 5; name = "Oil Collect"; ico = "999" }
            }
            val delivery = Delivery().apply {
                key = "d1"
                // 10 × 12.34 gives the 123.40 total checked below.
                buyout.add(Deal().apply { id = "b1"; product = oil; amount = BigDecimal("10"); price = BigDecimal("12.34") })
            }
            val pickup = r.copyToRealm(DailyPickup().apply {
                key = 1; route = DailyPickupRoute().apply { key = "r1"; name = "North" }
            })
            pickup.stopovers.add(r.copyToRealm(Stopover().apply { key = 1; this.premise = premise; this.delivery = delivery }))
        }
        // Tests work on this managed stopover, so changes made later in a transaction are seen by
        // the creator.
        stopover = realm.where(Stopover::class.java).findFirst()!!
    }

    @After
    fun tearDown() {
        realm.close()
    }

    /** The document's lines, the cells of a table row joined by "|". */
    private fun PrintDocument.lines(): List<String> {
        val lines = mutableListOf<String>()
        var row = mutableListOf<String>()
        objects.filterIsInstance<Text>().forEach {
            row.add(it.text.trim())
            // Text objects with keepHeight set stay on the current row, and the first one without
            // it closes the row. For example, cells Oil, 10 kg, 21.0 and 12.34 followed by a
            // closing 123.40 give Oil|10 kg|21.0|12.34|123.40. Cells after the last closing Text
            // are not returned.
            if (!it.keepHeight) {
                lines.add(row.joinToString("|")); row = mutableListOf()
            }
        }
        return lines
    }

    @Test
    fun aCashBuyoutShowsTotalsRoundedToTheCurrencyAndItsVatLine() {
        // false selects the cash receipt, and 41 is the temporary receipt number.
        val doc = creator.createBuyoutPrintDocument(false, stopover, session, 41L, null, PrinterType.ZEBRA)
        val lines = doc.lines()

        // Finds the product row by its short name: 10 kg × 12.34 = 123.40, with the VAT rate 0.21
        // shown as 21.0.
        assertEquals("Oil|10 kg|21.0|12.34|123.40", lines.first { it.startsWith("Oil|") })
        assertTrue(lines.toString(), lines.contains("Total|Kč|123.40"))
        // The total is rounded to whole crowns: 123.40 - 0.40 leaves 123.00 paid.
        assertTrue(lines.toString(), lines.contains("Rounding|Kč|-0.40"))
        assertTrue(lines.toString(), lines.contains("Paid in cash|Kč|123.00"))
        // 123.40 holds 21 % VAT: base 101.98, VAT 21.42
        assertTrue(lines.toString(), lines.contains("21.0|101.98|21.42|123.40"))
        // the printer gets the same lines
        val printed = String(doc.generatePrinterCommands(PrinterType.ZEBRA, false), Charsets.UTF_8)
        // The total appears at the end of a printer command line, after a space.
        assertTrue(printed.contains(" 123.40\r\n") && printed.contains("U Lipy"))
    }

    @Test
    fun theStoredReceiptNumberWinsOverTheTemporaryOne() {
        val temporary = creator.createBuyoutPrintDocument(false, stopover, session, 41L, null, PrinterType.ZEBRA)
        // With no stored number, the title line ends with the temporary number 41.
        assertTrue(temporary.lines().first(), temporary.lines().first().endsWith("No. 41"))

        // Managed Realm objects can only be changed inside a transaction, and stopover is the
        // managed object from setUp.
        realm.executeTransaction { stopover.delivery!!.expenseCashNumber = 7L; stopover.delivery!!.expenseInvoiceNumber = 9L }
        // The stored numbers take precedence over the 41 that is still passed: 7 for the cash
        // receipt (false) and 9 for the invoice (true).
        assertTrue(creator.createBuyoutPrintDocument(false, stopover, session, 41L, null, PrinterType.ZEBRA)
            .lines().first().endsWith("No. 7"))
        assertTrue(creator.createBuyoutPrintDocument(true, stopover, session, 41L, null, PrinterType.ZEBRA)
            .lines().first().endsWith("No. 9"))
    }

    /**
     * NATIVE graphics mode makes Robolectric really draw, so the bitmap below holds the rendered
     * receipt.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theDocumentIsPreviewedAsItWillPrint() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val doc = creator.createBuyoutPrintDocument(false, stopover, session, 41L, null, PrinterType.ZEBRA)
        // Pending transactions are run and the looper is idled so the dialog and its view exist
        // before the lookup.
        PrintingDocumentPreviewDialog().show(activity.supportFragmentManager, "preview", doc)
        activity.supportFragmentManager.executePendingTransactions()
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = activity.supportFragmentManager.findFragmentByTag("preview") as PrintingDocumentPreviewDialog
        // The preview view lives in the dialog held by the fragment, reached through dialog!!.
        val preview = dialog.dialog!!.findViewById<PrintingDocumentPreviewView>(R.id.vPrintingPreview)
        // The width is fixed at 600 px; a height spec of 0 is UNSPECIFIED, so the view picks its
        // own height.
        preview.measure(android.view.View.MeasureSpec.makeMeasureSpec(600, android.view.View.MeasureSpec.EXACTLY), 0)
        preview.layout(0, 0, preview.measuredWidth, preview.measuredHeight)
        // A preview taller than its 600 px width shows that the receipt content was laid out.
        assertTrue(preview.measuredHeight > 600)
        val bitmap = Bitmap.createBitmap(preview.measuredWidth, preview.measuredHeight, Bitmap.Config.ARGB_8888)
        preview.draw(Canvas(bitmap))
        // The PNG is written to target/screenshots; nothing is asserted about it.
        File("target/screenshots").mkdirs()
        File("target/screenshots/print-preview-buyout.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
