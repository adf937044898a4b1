/*
 * Drives the handling of one stop end to end under Robolectric. Before each test, the driver logs
 * in with a client certificate against a fresh DispatcherServer and the session service starts.
 * Once the two stopovers have synced, the delivery session is opened on the stopover whose premise
 * has server id 101. The tests then work the stop screen's pager tabs, buyout 1, sell 2, packages
 * 3 and print 4, and the new and edit screens laid over it. They read results from the session's
 * delivery, the Realm store, the server's kept records, the printer output file or the register's
 * documents. submitFromPrintTab is the shared last step: it fills all three signatures, saves and
 * confirms, then returns the delivery the server kept. Most effects arrive asynchronously, so the
 * tests poll with waitFor and idle the main looper.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle

import android.app.AlertDialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.instance
import cz.callario.dispatcher.DispatcherServer
import cz.callario.fiskalpro.FiskalProStandIn
import cz.callario.driver.R
import cz.callario.driver.ShadowPdfDocument
import cz.callario.driver.config.ProductsConfig
import cz.callario.driver.datamodel.persisted.ReceiptNumber
import cz.callario.driver.datamodel.persisted.SessionConfiguration
import cz.callario.driver.datamodel.persisted.remote.Product
import cz.callario.driver.datamodel.persisted.remote.dailypickup.BarelScan
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Deal
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Delivery
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Stopover
import cz.callario.driver.globalDependencyGraph
import cz.callario.driver.model.auth.AuthManager
import cz.callario.driver.model.data.DatabaseManager
import cz.callario.driver.model.data.sharedpref.SharedPreferencesManager
import cz.callario.driver.model.delivery.DeliverySession
import cz.callario.driver.model.features.fiskalpro.FiskalProPrintingTest
import cz.callario.driver.model.printing.PrinterManager
import cz.callario.driver.model.printing.datamodel.PrinterType
import cz.callario.driver.model.session.InstanceSession
import cz.callario.driver.model.session.SessionAndroidService
import cz.callario.driver.model.sync.SyncService
import cz.callario.driver.startOnAppPort
import cz.callario.driver.ui.main.dailypickup.list.stopover.handle.buyout.BuyoutFragment
import cz.callario.driver.ui.main.dailypickup.list.stopover.handle.buyout.newbuyout.NewBuyoutActivity
import cz.callario.driver.ui.customkeyboard.CustomKeyboardFragment
import cz.callario.driver.ui.main.dailypickup.list.stopover.handle.packages.PackagesFragment
import cz.callario.driver.ui.main.dailypickup.list.stopover.handle.packages.StopFixture
import cz.callario.driver.ui.main.dailypickup.list.stopover.handle.packages.editpackages.EditPackagesActivity
import cz.callario.driver.ui.main.dailypickup.list.stopover.handle.packages.StopFixture.cover
import cz.callario.driver.ui.main.dailypickup.list.stopover.handle.packages.StopFixture.scan
import cz.callario.driver.ui.main.dailypickup.list.stopover.handle.packages.editbarels.EditBarelsActivity
import cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored.PrintFragment
import cz.callario.driver.ui.main.dailypickup.list.stopover.handle.sell.SellFragment
import cz.callario.driver.ui.views.CheckboxPrintView
import cz.callario.driver.ui.views.PrintingDocumentPreviewView
import cz.callario.driver.ui.dialog.SimpleConfirmationDialog
import cz.callario.driver.ui.main.dailypickup.list.stopover.handle.sell.newsell.NewSellActivity
import io.reactivex.Completable
import okhttp3.internal.tls.OkHostnameVerifier
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowToast
import standin.keystore.AndroidKeyStoreProvider
import java.util.Base64
import java.io.File
import java.math.BigDecimal
import java.nio.file.Files
import java.time.Duration
import javax.net.ssl.HttpsURLConnection
import cz.callario.driver.await
import cz.callario.driver.realm
import cz.callario.driver.waitFor

/**
 * Handling a stop, with its barrel scans uploaded: the delivery session of the first stop of the seeded
 * route, edited from the buyout and sell tabs and their new/edit screens, and printed and
 * submitted from the print tab of the stop screen's handling pager, through the real graph and
 * session after a login against the replacement dispatcher server. The stop screen is paused and
 * stopped while an edit screen covers it, and restarted after, as on Android.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class HandleStopoverJobsTest {

    /**
     * Runs once for the class. It sets OkHttp's hostname verifier as HttpsURLConnection's default
     * and installs the key store provider used when keys are created.
     */
    companion object {
        @BeforeClass @JvmStatic
        fun trustTheServer() {
            HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier)
            AndroidKeyStoreProvider.install()
        }
    }

    /** A fresh server each test: a submitted delivery marks its stop handled there. */
    private val server: DispatcherServer = startOnAppPort()

    /**
     * JUnit makes a new instance for each test, so each test starts its own server and must stop
     * it on the app's port.
     */
    @After
    fun stopServer() = server.stop()

    /**
     * The graph of the logged-in session, which exists only after the login.
     */
    private lateinit var session: Kodein
    private lateinit var deliverySession: DeliverySession
    /**
     * -1 until setUp has found the stop.
     */
    private var stopoverKey = -1L
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun loginAndOpenTheFirstStop() {
        // The order matters: the database is ready, the login then creates the session graph, and
        // only after that does the session service start.
        globalDependencyGraph().instance<DatabaseManager>().waitForInit().await()
        val p12 = File(DispatcherServer.DIR, "certs/driver.p12").absolutePath
        globalDependencyGraph().instance<AuthManager>().login(AuthManager.Request(p12, "driver123")).await()
        session = checkNotNull(globalDependencyGraph().instance<InstanceSession>().dependencyGraph())
        // Creating the service starts the session's work, and the delivery plan then arrives from
        // the server.
        Robolectric.buildService(SessionAndroidService::class.java).create()
        // The seeded route has two stopovers, so the plan is complete at two.
        waitFor("the delivery plan") { realm { it.where(Stopover::class.java).findAll().size == 2 } }
        // Waits until no sync is running, so later reads do not race a write.
        waitFor("idle sync") { !globalDependencyGraph().instance<SyncService>().observeState().blockingFirst().isSyncing }
        // The stop whose premise has server id 101, the premise that onTheServer edits.
        stopoverKey = realm { r -> r.where(Stopover::class.java).findAll().first { it.premise?.serverId == 101L }.key }
        deliverySession = session.instance()
        // init loads the delivery asynchronously, so delivery() stays null until the wait below
        // passes.
        deliverySession.init(stopoverKey).await()
        waitFor("the delivery") { delivery() != null }
    }

    /**
     * The delivery in the first state the session emits, or null before init has loaded it.
     */
    private fun delivery(): Delivery? = deliverySession.observe().blockingFirst().delivery

    /**
     * The buyout deal for a product id, or null when the delivery has none.
     */
    private fun buyoutOf(productId: Long) = delivery()!!.buyout.firstOrNull { it.product?.id == productId }

    /** The stop screen as the stop list opens it; the edit screens [cover] it. */
    private val stop by lazy { StopFixture.stopScreen(stopoverKey) }

    /** The tab at [index] of the stop screen's handling pager. */
    private inline fun <reified F : Fragment> tab(index: Int): F {
        // Selecting the page and idling the looper makes the pager create and attach that tab's
        // fragment.
        stop.get().findViewById<ViewPager>(R.id.vPager).currentItem = index
        shadowOf(Looper.getMainLooper()).idle()
        // The tabs are children of the single HandleStopoverFragment. single() fails when there is
        // no match or more than one.
        val handle = stop.get().supportFragmentManager.fragments.filterIsInstance<HandleStopoverFragment>().single()
        return handle.childFragmentManager.fragments.filterIsInstance<F>().single()
    }

    /** Robolectric's activity reports its focus only as set through its shadow. */
    private fun AppCompatActivity.focus(id: Int) {
        findViewById<View>(id).requestFocus()
        shadowOf(this).setCurrentFocus(findViewById(id))
    }

    /**
     * Clicks the key views in the given order, so Clear, 1, 2 types 12.
     */
    private fun AppCompatActivity.press(vararg keys: Int) = keys.forEach { findViewById<View>(it).performClick() }

    private fun AppCompatActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The new buyout screen over the stop screen; [work] is done on it until it closes. */
    private fun newBuyout(productId: Long, work: NewBuyoutActivity.() -> Unit): NewBuyoutActivity {
        // The new buyout screen takes the premise key, read from the stopover.
        val premiseKey = realm { it.where(Stopover::class.java).equalTo("key", stopoverKey).findFirst()!!.premise!!.key }
        return stop.cover(NewBuyoutActivity.newIntent(app, productId, premiseKey)) {
            // work starts only once the product has loaded. The helper then returns only when the
            // work has finished the screen.
            waitFor("the product") { text(R.id.vProductName).isNotEmpty() }
            work()
            waitFor("the screen closed") { isFinishing }
        }
    }

    /**
     * The first dialog fragment on the activity as an AlertDialog, or null when none is shown.
     */
    private fun shownDialog(activity: AppCompatActivity) = activity.supportFragmentManager.fragments
            .filterIsInstance<DialogFragment>().firstOrNull()?.dialog as AlertDialog?

    /** The stop screen as the list opens it, on the last tab of its handling pager. */
    private fun printTab(): PrintFragment {
        // Index 4 is the last page, the print tab.
        val print = tab<PrintFragment>(4)
        // The view model fills its delivery and premise asynchronously.
        waitFor("the print tab") { print.viewModel?.delivery != null && print.viewModel?.premise != null }
        // The tab syncs its premise, configuration and customer as it opens and then sets the delivery again:
        // a choice made before that is overwritten, as it would be by a driver that quick.
        val settled = System.currentTimeMillis() + 1_000
        // Passes only after at least one second and with no sync running.
        waitFor("the tab's syncs") {
            System.currentTimeMillis() > settled && !globalDependencyGraph().instance<SyncService>().observeState().blockingFirst().isSyncing
        }
        return print
    }

    /** Changes the server's premise 101 and the courier's configuration, as the dispatcher's staff would. */
    @Suppress("UNCHECKED_CAST")
    private fun onTheServer(premise: Map<String, Any?> = emptyMap(), configuration: Map<String, Any?> = emptyMap()) {
        // Reads the server's private store by reflection and locks on it while editing, so a test
        // changes the data the server answers with next.
        val store = DispatcherServer::class.java.getDeclaredField("store").apply { isAccessible = true }.get(server) as Map<String, Any?>
        synchronized(store) {
            (store["premises"] as List<MutableMap<String, Any?>>).first { it["id"] == 101L }.putAll(premise)
            (store["configuration"] as MutableMap<String, Any?>).putAll(configuration)
        }
    }

    /**
     * The tab shows its dialogs on the parent fragment manager. The result is null until a dialog
     * with the tag is shown.
     */
    private fun PrintFragment.dialog(tag: String) =
            (parentFragmentManager.findFragmentByTag(tag) as DialogFragment?)?.dialog as AlertDialog?

    @Test
    fun printTabAsksBeforeChangingThePaymentMethodAndTakesTheInvoiceNumber() {
        val print = printTab()
        // The tab's opening sync has raised it to the server's number.
        val invoiceNumber = realm { it.where(ReceiptNumber::class.java).equalTo("type", ReceiptNumber.TYPE_INCOME_INVOICE).findFirst()!!.number }

        // Choosing invoice payment first asks for confirmation.
        print.requireView().findViewById<View>(R.id.vPremisePaymentInvoice).performClick()
        waitFor("the confirm dialog") { print.dialog("confirm_payment_change_dialog_tag") != null }
        print.dialog("confirm_payment_change_dialog_tag")!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        // After the confirmation the delivery is invoiced, and the tab's receipt number is the
        // invoice number read above.
        waitFor("the invoice chosen") { delivery()!!.sellInvoiced }
        assertEquals(invoiceNumber, print.viewModel?.driverReceiptNumber)
        assertTrue(print.requireView().findViewById<RadioButton>(R.id.vPremisePaymentInvoice).isChecked)

        // Adds a sale, so the submitted delivery carries an invoiced sell.
        deliverySession.updateDelivery { sells.add(Deal().apply { id = "sell-1"; product = Product.justId(2); amount = BigDecimal.ONE; price = BigDecimal(450) }) }.await()
        assertEquals(true, submitFromPrintTab(print)["isSellInvoiced"])
    }

    /** What the print tab's Print sends to the connected Zebra stand-in. */
    private fun printedOnZebra(): String {
        // A fresh directory per call, so the file read at the end holds only this print.
        val printerDir = Files.createTempDirectory("zebra").toFile()
        // The printer connection writes into the directory named by this property, into a file
        // named after the printer address.
        System.setProperty("zebra.printer.dir", printerDir.path)
        connectZebra()
        val print = printTab()
        print.requireView().findViewById<View>(R.id.vPrint).performClick()
        waitFor("the printed dialog") { print.dialog("document_printed_dialog_tag") != null }
        return File(printerDir, "00:11:22:33:44:55.bin").readText(Charsets.UTF_8)
    }

    @Test
    fun printFromTheTabReachesTheZebraPrinter() {
        val printed = printedOnZebra()
        // The output names the premise and carries a 40 l line.
        assertTrue(printed, printed.contains("Golden Fry Centre") && printed.contains("40 l"))
        // the premise's own cash number, the VAT rate in per cent, the weight line unbroken
        assertTrue(printed, printed.contains("Cash receipt No. 11") && printed.contains(" 21.0") && !printed.contains("2100") && printed.contains("Total weight bought: 37 kg, "))
    }

    private fun connectZebra() {
        // Grants the Bluetooth permissions and enables the adapter through Robolectric's shadows
        // before connecting.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        // The address is the file name that the print readers open.
        globalDependencyGraph().instance<PrinterManager>().connectPrinter("00:11:22:33:44:55", PrinterType.ZEBRA, "ZQ520")
    }

    @Test
    fun slovakPremisePrintsThroughTheFiskalProRegisterAndPaperOutShowsTheError() {
        // Switches both the local configuration and the premise to Slovakia.
        realm { r ->
            r.executeTransaction {
                r.where(SessionConfiguration::class.java).findFirst()!!.country = "SK"
                r.where(Stopover::class.java).equalTo("key", stopoverKey).findFirst()!!.premise!!.country = "SK"
            }
        }
        // The print tab syncs premise and configuration as it opens, so the server must say the
        // same or the sync would set the country back.
        onTheServer(mapOf("country" to "SK"), mapOf("country" to "SK"))
        connectZebra()
        // Starts the register that Slovak printing talks to. The finally block stops it even when
        // an assertion fails.
        FiskalProPrintingTest().startRegister()
        try {
            // A detached copy of product 2, so the deal holds a full unmanaged product.
            val oil = realm { it.copyFromRealm(it.where(Product::class.java).equalTo("id", 2L).findFirst()!!) }
            deliverySession.updateDelivery { sells.add(Deal().apply { id = "sell-1"; product = oil; amount = BigDecimal.ONE; price = BigDecimal(450) }) }.await()
            val print = printTab()
            print.requireView().findViewById<View>(R.id.vPrint).performClick()
            // Slovak printing reports through its own dialog. The register's first document is the
            // printed one.
            waitFor("the printed dialog") { print.dialog("slovakia_print_printed_dialog_tag") != null }
            assertTrue(FiskalProStandIn.documents().first().toString().contains("Golden Fry Centre"))
            // the cash sale is registered after the buyout is confirmed
            print.dialog("slovakia_print_printed_dialog_tag")!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            // Confirming the dialog registers the cash sale as a second document, one piece at
            // 450.00.
            waitFor("the sale on the register") { FiskalProStandIn.documents().size == 2 }
            assertTrue(FiskalProStandIn.documents()[1].toString(), FiskalProStandIn.documents()[1].toString().contains("ITEM OIL10 | 1.00 pcs | 450.00"))

            // With the paper out, Print shows the error dialog and the register keeps its two
            // documents.
            FiskalProStandIn.paperOut()
            print.requireView().findViewById<View>(R.id.vPrint).performClick()
            waitFor("the error dialog") { print.dialog("slovakia_print_error_dialog_tag") != null }
            assertEquals(2, FiskalProStandIn.documents().size)

            // with no document chosen nothing goes to the register, and no progress stays shown
            listOf(R.id.vCheckboxPrintBuyout, R.id.vCheckboxPrintSellout, R.id.vCheckboxPrintPackages, R.id.vCheckboxPrintDebt)
                    .forEach { print.requireView().findViewById<CheckboxPrintView>(it).isChecked = false }
            // All four document checkboxes are cleared, so Print has nothing to send.
            print.requireView().findViewById<View>(R.id.vPrint).performClick()
            // Advances the looper clock by a second, so delayed work such as a progress dialog
            // would have run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            assertEquals(null, print.childFragmentManager.findFragmentByTag("slovakia_print_progress_dialog_tag"))
            assertEquals(2, FiskalProStandIn.documents().size)
        } finally {
            // Stops the register even when the test fails.
            FiskalProStandIn.stop()
        }
    }

    @Test
    fun thePrintTabRefreshesThePremiseAndTheDriversConfigurationFromTheServer() {
        // Renames the premise, sets the cash number to 450 and disallows signature changes, all
        // before the tab opens.
        onTheServer(mapOf("name" to "Golden Fry Plaza"), mapOf("incomeCashNumber" to 450L, "allowSignatureChange" to false))

        val print = printTab()

        // The opening sync replaced the premise name on the tab.
        waitFor("the new premise") { print.requireView().findViewById<TextView>(R.id.vPremiseName).text.toString() == "Golden Fry Plaza" }
        // The courier's cash receipt number became the server's 450.
        waitFor("the new receipt number") {
            realm { it.where(ReceiptNumber::class.java).equalTo("type", ReceiptNumber.TYPE_INCOME_CASH).findFirst()!!.number } == 450L
        }
        // allowSignatureChange false is stored locally as the lock flag true.
        assertEquals(true, globalDependencyGraph().instance<SharedPreferencesManager>().loadBoolean("driver_signature_change_lock"))
    }

    @Test
    fun buyoutDocumentIsPreviewedFromTheTab() {
        val print = printTab()

        // The buyout checkbox row is labelled as the purchase document.
        assertEquals("Purchase document", print.requireView().findViewById<View>(R.id.vCheckboxPrintBuyout).findViewById<TextView>(R.id.vCheckboxLabel).text)
        print.requireView().findViewById<View>(R.id.vCheckboxPrintBuyout).findViewById<View>(R.id.vButtonPreview).performClick()

        // The preview opens as a dialog on the parent fragment manager.
        waitFor("the preview") { print.parentFragmentManager.findFragmentByTag("document_preview_dialog_tag") != null }
        val dialog = print.parentFragmentManager.findFragmentByTag("document_preview_dialog_tag") as DialogFragment
        // A positive height shows that the preview view was laid out.
        assertTrue(dialog.requireDialog().findViewById<PrintingDocumentPreviewView>(R.id.vPrintingPreview).height > 0)
    }

    /** Signs on the tab's pad: as the offered signer, or as a new contact of the given name. */
    private fun signOnPad(print: PrintFragment, newName: String? = null) {
        // Opening the pad, then idling, shows the signature dialog.
        print.requireView().findViewById<View>(R.id.vSignDocuments).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The pad's views are looked up in the dialog window's decor view.
        val pad = (print.parentFragmentManager.findFragmentByTag("signature_customer_dialog_tag") as DialogFragment)
                .requireDialog().window!!.decorView
        newName?.let {
            // For a new signer, the test selects the spinner's last entry and then types the name.
            pad.findViewById<Spinner>(R.id.vNamesSpinner).run { setSelection(count - 1) }
            shadowOf(Looper.getMainLooper()).idle()
            pad.findViewById<EditText>(R.id.vSignatureName).setText(it)
        }
        // Confirming the pad asks the customer to confirm once more.
        pad.findViewById<View>(R.id.vButtonConfirm).performClick()
        waitFor("the confirm dialog") { print.dialog("signature_confirm_by_customer_dialog_tag") != null }
        print.dialog("signature_confirm_by_customer_dialog_tag")!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The wait ends once the buyout signature is on the delivery.
        waitFor("the signature stored") { delivery()!!.customersBuyoutSignature != null }
    }

    @Test
    fun customerSignatureFromTheTabIsStoredOnTheDelivery() {
        val print = printTab()

        signOnPad(print)
        // Without a new name, the signatory is the premise's first contact signer, as first and
        // last name joined by one space.
        val signer = print.viewModel!!.premise!!.contactSignerList.first()
        assertEquals("${signer.firstName} ${signer.lastName}", delivery()!!.customersBuyoutSignatoryName)
        // The one signing also filled the packages signature.
        assertTrue(delivery()!!.customersPackagesSignature!!.isNotEmpty())
    }

    @Test
    fun aNewSignerSignedOnTheTabIsCreatedOnThePremiseOnTheServer() {
        val print = printTab()
        signOnPad(print, "Jan Novak")
        // A typed name marks the buyout signer as a new contact.
        assertTrue(delivery()!!.isNewContactBuyout)

        // Submitting sends the new signer along, and the server adds the signer to premise 101.
        submitFromPrintTab(print)
        assertEquals("Jan Novak", delivery()!!.customersBuyoutSignatoryName)
        // The server's kept premise 101 lists its contact signers.
        val signers = server.kept("premises").first { it["id"] == 101L }["contactSignerList"] as List<*>
        assertTrue(signers.toString(), signers.any { (it as Map<*, *>)["firstName"] == "Jan" && it["lastName"] == "Novak" })
    }

    @Test
    fun saveRefusesAnUnsignedBuyoutAndWithoutDealsOpensTheExceptionSheet() {
        val print = printTab()
        // Nothing has been signed yet, so Save shows the signatures error.
        print.requireView().findViewById<View>(R.id.vSave).performClick()
        waitFor("the error") { print.dialog("signatures_not_filled_dialog_tag") != null }
        assertEquals(app.getString(R.string.signature_required_signatures_not_filled),
                print.dialog("signatures_not_filled_dialog_tag")!!.findViewById<TextView>(android.R.id.message).text)

        // With the buyout cleared and no other deals, Save opens the exception sheet instead of
        // the submit confirmation.
        deliverySession.updateDelivery { buyout.clear() }.await()
        waitFor("no deals on the tab") { print.viewModel!!.delivery!!.buyout.isEmpty() }
        print.requireView().findViewById<View>(R.id.vSave).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The sheet is shown and no submit confirmation is.
        assertTrue(print.parentFragmentManager.findFragmentByTag("exception_bottom_sheet_dialog_tag") != null)
        assertEquals(null, print.dialog("confirm_delivery_submit_dialog_tag"))
    }

    @Test
    fun aSubmittedCashSellIncreasesTheDriversCashNumberOnce() {
        // Reads the stored cash receipt number each time it is called.
        val cash = { realm { it.where(ReceiptNumber::class.java).equalTo("type", ReceiptNumber.TYPE_INCOME_CASH).findFirst()!!.number } }
        val print = printTab()
        val before = cash()
        deliverySession.updateDelivery {
            sells.add(Deal().apply { id = "sell-1"; product = Product.justId(2); amount = BigDecimal.ONE; price = BigDecimal(450) })
        }.await()

        submitFromPrintTab(print)
        // Waits for the number to change.
        waitFor("the number increased") { cash() != before }
        // Waits two seconds more, so a second increase would be caught before the exact check.
        val end = System.currentTimeMillis() + 2_000
        waitFor("a while") { System.currentTimeMillis() > end }
        assertEquals(before + 1, cash())
    }

    @Test
    fun aCashSaleOnTheTabsFirstOpeningCarriesTheServersCashNumber() {
        // The sale is added before the tab first opens, so the sellout document gets its number
        // from the tab's opening sync.
        deliverySession.updateDelivery { sells.add(Deal().apply { id = "sell-1"; product = Product.justId(2); amount = BigDecimal.ONE; price = BigDecimal(450) }) }.await()
        val print = printTab()
        // The sellout row shows receipt number 400.
        assertEquals("${app.getString(R.string.receipt_number)} 400",
                print.requireView().findViewById<View>(R.id.vCheckboxPrintSellout).findViewById<TextView>(R.id.vDocumentId).text.toString())
        // The submitted delivery carries the same 400.
        assertEquals(400L, submitFromPrintTab(print)["incomeCashNumber"])
    }

    @Test
    fun savedAndConfirmedDeliveryIsSubmittedToTheServer() {
        // The server marks the submitted stop HANDLED.
        assertEquals("HANDLED", submitFromPrintTab()["handled"])
    }

    /** On confirming, the tab's rendered buyout document is made into a PDF and sent with the delivery (PDF renderer: [ShadowPdfDocument]). */
    @Test
    @Config(shadows = [ShadowPdfDocument::class])
    fun aDigitalDocumentsPremiseSendsItsDocumentsAsPdfs() {
        // Sets digital documents both locally and on the server, so the tab's opening sync keeps
        // the setting.
        realm { r -> r.executeTransaction { r.where(Stopover::class.java).equalTo("key", stopoverKey).findFirst()!!.premise!!.useDigitalDocuments = true } }
        onTheServer(mapOf("useDigitalDocuments" to true))

        // The server keeps the sent documents keyed by type.
        val documents = submitFromPrintTab()["documents"] as Map<*, *>

        val buyout = documents["buyout"] as String
        // A data URI whose Base64 payload decodes to bytes that start with %PDF.
        assertTrue(buyout, buyout.startsWith("data:application/pdf;base64,"))
        assertTrue(String(Base64.getMimeDecoder().decode(buyout.substringAfter(","))).startsWith("%PDF"))
        // This delivery has no sell, and no sellout document is sent.
        assertEquals(null, documents["sellout"])
    }

    /** Signs the buyout, the sellout and the packages, saves and confirms on the print tab; what the server then kept. */
    private fun submitFromPrintTab(print: PrintFragment = printTab(), beforeConfirm: (PrintFragment) -> Unit = {}): Map<String, Any?> {
        // Sets all three signatures directly, so Save passes its signature check.
        deliverySession.updateDelivery {
            customersBuyoutSignature = byteArrayOf(1); customersBuyoutSignatoryName = "Jan Novak"
            customersPackagesSignature = byteArrayOf(1); customersPackagesSignatoryName = "Jan Novak"
            customersSelloutSignature = byteArrayOf(1); customersSelloutSignatoryName = "Jan Novak"
        }.await()

        // Counts the kept deliveries first, so the wait below passes only on this submission.
        val before = server.kept("deliveries").size
        print.requireView().findViewById<View>(R.id.vSave).performClick()
        waitFor("the confirm dialog") { print.dialog("confirm_delivery_submit_dialog_tag") != null }
        // A hook for a test to act while the confirmation dialog is open.
        beforeConfirm(print)
        print.dialog("confirm_delivery_submit_dialog_tag")!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        waitFor("the delivery on the server") { server.kept("deliveries").size > before }
        // The newest kept record, the one this submission added.
        return server.kept("deliveries").last()
    }

    @Test
    fun theSessionHoldsTheAgreedDealsAndPersistsTheChanges() {
        // Product 1 is agreed at amount 40 and price 5.5.
        assertEquals("40", buyoutOf(1)!!.amountField)
        assertEquals("5.5", buyoutOf(1)!!.priceField)

        // updateDelivery changes only the session's copy. persistChanges writes it to the store.
        deliverySession.updateDelivery { buyout.first().amount = BigDecimal(45) }.await()
        deliverySession.persistChanges().await()

        // The stored delivery's first buyout deal now reads 45.
        waitFor("the stored delivery") {
            realm { it.where(Stopover::class.java).equalTo("key", stopoverKey).findFirst()!!.delivery!!.buyout.first().amountField } == "45"
        }
    }

    @Test
    fun buyoutTabShowsTheDealsAndTheirTotalAndWarnsOverTheLimit() {
        // A limit of 100 is below the deal's 40 × 5.50 = 220.
        realm { r -> r.executeTransaction { r.where(SessionConfiguration::class.java).findFirst()!!.buyoutsLimit = 100 } }

        // Opens the buyout tab, page 1.
        val fragment = tab<BuyoutFragment>(1)
        val recycler = fragment.requireView().findViewById<RecyclerView>(R.id.vBuyoutsRecycler)
        // Rows appear asynchronously, and the deal makes exactly one.
        waitFor("the buyout row") { recycler.childCount == 1 }

        assertEquals("Used cooking oil", recycler.getChildAt(0).findViewById<TextView>(R.id.vBuyoutName).text)
        // Amount and price are shown with two decimals and the currency.
        assertEquals("40.00 x 5.50 Kč", recycler.getChildAt(0).findViewById<TextView>(R.id.vBuyoutDetails).text)
        val total = fragment.requireView().findViewById<TextView>(R.id.vTotalBuyoutSum)
        // The total is shown against the limit: 220.00 over 100.00.
        assertEquals("220.00 Kč / 100.00 Kč", total.text)
        // Going over the limit raises a toast.
        assertEquals(app.getString(R.string.fragment_handle_buyouts_limit_exceeded), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun newBuyoutStoresTheTypedAmountAndPriceAndZeroRemovesIt() {
        // The rows are taken before the buyout screen covers the stop screen.
        val rows = tab<BuyoutFragment>(1).requireView().findViewById<RecyclerView>(R.id.vBuyoutsRecycler)
        // The field starts from the agreed 40.
        newBuyout(1) {
            assertEquals("40", text(R.id.vAmount))
            focus(R.id.vAmount)
            // Clear, then 1 and 2, types 12 into the amount.
            press(R.id.vKeyClear, R.id.vKey1, R.id.vKey2)
            focus(R.id.vPrice)
            // The price becomes 6, and Enter confirms and closes the screen.
            press(R.id.vKeyClear, R.id.vKey6, R.id.vKeyEnter)
        }
        assertEquals(BigDecimal(12), buyoutOf(1)!!.amount)
        // compareTo ignores scale, whereas BigDecimal.equals would tell 6 from 6.00.
        assertEquals(0, BigDecimal(6).compareTo(buyoutOf(1)!!.price))
        waitFor("the tab's row") { rows.getChildAt(0)?.findViewById<TextView>(R.id.vBuyoutDetails)?.text == "12.00 x 6.00 Kč" }

        // Opens the new buyout screen a second time, on the same product.
        newBuyout(1) {
            focus(R.id.vAmount)
            // A cleared amount confirmed with Enter removes the deal.
            press(R.id.vKeyClear, R.id.vKeyEnter)
        }
        // The deal is gone from the delivery.
        assertEquals(null, buyoutOf(1))
        // The tab still shows the product's row, with amount 0.00.
        waitFor("no deal on the tab") { rows.getChildAt(0).findViewById<TextView>(R.id.vBuyoutDetails).text.startsWith("0.00 x") }
    }

    @Test
    fun anAmountOffTheBulkSizeIsRoundedToAChosenBulk() {
        // A package size of 5 leaves an amount of 7 off the bulk.
        realm { r -> r.executeTransaction { r.where(Product::class.java).equalTo("id", 1L).findFirst()!!.packageSize = 5 } }
        newBuyout(1) {
            focus(R.id.vAmount)
            press(R.id.vKeyClear, R.id.vKey7, R.id.vKeyEnter)
            // Enter on an amount off the bulk shows a rounding dialog.
            waitFor("the dialog") { shownDialog(this) != null }
            val dialog = shownDialog(this)!!
            // The dialog offers the bulk above 7, which is 10, and the bulk below, which is 5.
            assertEquals("10", dialog.getButton(AlertDialog.BUTTON_POSITIVE).text)
            assertEquals("5", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).text)
            // Choosing 10 stores 10 on the deal.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        }
        assertEquals(BigDecimal(10), buyoutOf(1)!!.amount)
    }

    @Test
    fun aBuyoutOfABarrelBoundProductOpensTheBarrelEvidence() {
        // The second value of the first bindedProducts pair is a product id. A buyout of it, here
        // amount 2, goes on to barrel evidence.
        val activity = newBuyout(ProductsConfig.bindedProducts.first().second) {
            focus(R.id.vAmount)
            press(R.id.vKeyClear, R.id.vKey2, R.id.vKeyEnter)
        }
        // Reads the next activity started from the buyout screen.
        assertEquals(EditBarelsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun aNewBuyoutOfAProductOutsideTheAgreedDealsShowsAndPrintsWithItsNameAndVat() {
        // Product 4 is not among the agreed deals. Its VAT of 0.15 prints as 15.0 per cent.
        realm { r -> r.executeTransaction { r.copyToRealmOrUpdate(Product().apply { id = 4; name = "Used frying fat"; shortName = "UFF"; unit = "l"; vat = 0.15f; direction = 1; defaultPrice = "3"; packageSize = 1 }) } }
        val rows = tab<BuyoutFragment>(1).requireView().findViewById<RecyclerView>(R.id.vBuyoutsRecycler)
        newBuyout(4) {
            focus(R.id.vAmount)
            press(R.id.vKeyClear, R.id.vKey7, R.id.vKeyEnter)
        }
        // Looks through all rows for product 4 at amount 7 and its default price of 3.
        waitFor("the tab's row") { (0 until rows.childCount).map { rows.getChildAt(it) }.any {
            it.findViewById<TextView>(R.id.vBuyoutName).text == "Used frying fat" && it.findViewById<TextView>(R.id.vBuyoutDetails).text == "7.00 x 3.00 Kč" } }

        val printed = printedOnZebra()
        // The printout carries the product's short name and its VAT rate.
        assertTrue(printed, printed.contains("UFF") && printed.contains(" 15.0"))
    }

    @Test
    fun removingA50lBarrelSellDropsItsSoldScans() {
        // One 50 l barrel sold, with one SOLD scan and one OK scan.
        deliverySession.updateDelivery {
            sells.add(Deal().apply { id = "sell-1"; product = Product.justId(ProductsConfig.barel50lProductId); amount = BigDecimal.ONE })
            // Removing the sell drops only this SOLD scan.
            qrScanFull.add(BarelScan().apply { qrCode = "111"; status = "SOLD" })
            qrScanFull.add(BarelScan().apply { qrCode = "222"; status = "OK" })
        }.await()

        val fragment = tab<SellFragment>(2)
        val recycler = fragment.requireView().findViewById<RecyclerView>(R.id.vSellsRecycler)
        waitFor("the sell row") { recycler.childCount == 1 }
        recycler.getChildAt(0).findViewById<View>(R.id.vDeleteProductButton).performClick()

        waitFor("the sell removed") { delivery()!!.sells.isEmpty() && recycler.childCount == 0 }
        // Only the OK scan stays on the delivery.
        assertEquals(listOf("222"), delivery()!!.qrScanFull.map { it.qrCode })
    }

    @Test
    fun newSellAddsTheChosenProductToTheDelivery() {
        val rows = tab<SellFragment>(2).requireView().findViewById<RecyclerView>(R.id.vSellsRecycler)
        // The new sell screen is started with no preselected product.
        stop.cover<NewSellActivity>(NewSellActivity.newIntent(app, null)) {
            // The spinner offers one product, so it is already chosen.
            waitFor("the products") { findViewById<Spinner>(R.id.vProductSpinner).adapter?.count == 1 }
            focus(R.id.vAmount)
            press(R.id.vKeyClear, R.id.vKey3, R.id.vKeyEnter)
            waitFor("the screen closed") { isFinishing }
        }
        val sell = delivery()!!.sells.single()
        // The sell is product 2 with the typed amount of 3.
        assertEquals(2L, sell.product?.id)
        assertEquals(BigDecimal(3), sell.amount)
        // The sell's price is 450, compared ignoring scale.
        assertEquals(0, BigDecimal(450).compareTo(sell.price))
        waitFor("the tab's row") { rows.childCount == 1 }
    }

    @Test
    fun sellingA50lBarrelMarksTheChosenPremiseBarrelSold() {
        // Adds a sellable 50 l barrel product, so the spinner offers two products.
        realm { r ->
            r.executeTransaction {
                r.copyToRealmOrUpdate(Product().apply {
                    id = ProductsConfig.barel50lProductId; name = "Barrel 50 l"; direction = Product.DIRECTION_SELL; defaultPrice = "100"
                })
            }
        }
        stop.cover<NewSellActivity>(NewSellActivity.newIntent(app, null)) {
            val spinner = findViewById<Spinner>(R.id.vProductSpinner)
            waitFor("the products") { spinner.adapter?.count == 2 }
            // Selects the barrel product by id instead of by position.
            spinner.setSelection((0 until 2).first { (spinner.adapter.getItem(it) as Product).id == ProductsConfig.barel50lProductId })
            shadowOf(Looper.getMainLooper()).idle()

            focus(R.id.vAmount)
            press(R.id.vKeyClear, R.id.vKey1, R.id.vKeyEnter)
            // Selling a barrel asks which premise barrel is sold.
            waitFor("the barrel selection") { shownDialog(this) != null }
            val dialog = shownDialog(this)!!
            // none chosen: "Yes" to changing the selection leaves it open
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // Answering yes shows a confirmation, and its positive button returns to the
            // still-open barrel selection.
            val count = supportFragmentManager.fragments.filterIsInstance<SimpleConfirmationDialog>().single().dialog as AlertDialog
            count.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // The barrel selection dialog is still showing.
            assertTrue(dialog.isShowing)
            // Picks the first listed barrel and confirms, which finishes the screen.
            dialog.findViewById<RecyclerView>(R.id.vQRCodesRecycler).getChildAt(0).performClick()
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            waitFor("the screen closed") { isFinishing }
        }
        assertEquals(ProductsConfig.barel50lProductId, delivery()!!.sells.single().product?.id)
        // The chosen barrel's scan is recorded as SOLD.
        assertEquals(listOf("QR-0001" to "SOLD"), delivery()!!.qrScanFull.map { it.qrCode to it.status })
    }

    @Test
    fun packagesAreSetUpFromThePremiseAndACountReachesTheServerAsItsDifference() {
        // Opens the packages tab, page 3.
        val packages = tab<PackagesFragment>(3).requireView().findViewById<RecyclerView>(R.id.vPackagesList)
        val details = { packages.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.vPackagesDetails)?.text.toString() }
        // The package row starts from the premise's booked count of 2.
        waitFor("the package set up") { details() == "Booked: 2" }
        // Opens the edit screen for product 3 at the first position.
        stop.cover<EditPackagesActivity>(EditPackagesActivity.editPackageForm(app, 3, 0)) {
            val keyboard = supportFragmentManager.fragments.filterIsInstance<CustomKeyboardFragment>().single()
            // Sets the actual count to 5 and confirms it through the keyboard fragment.
            keyboard.setFieldValue(R.id.vPackageAmount, BigDecimal(5))
            keyboard.onConfirmationAction(findViewById(R.id.vPackageAmount))
            waitFor("the screen closed") { isFinishing }
        }
        // Selects the packages tab again once the edit screen has closed.
        tab<PackagesFragment>(3)
        // The row shows the booked 2, the actual 5 and their difference of +3.
        waitFor("the count on the tab") { details() == "Booked: 2, actual: 5 (+3)" }

        // the packages document printed alone names the package and its difference
        val printerDir = Files.createTempDirectory("zebra").toFile()
        System.setProperty("zebra.printer.dir", printerDir.path)
        connectZebra()
        val print = printTab()
        // Clears buyout and checks packages, so only the packages document prints.
        print.requireView().findViewById<View>(R.id.vCheckboxPrintBuyout).findViewById<CheckBox>(R.id.vCheckboxLabel).isChecked = false
        print.requireView().findViewById<View>(R.id.vCheckboxPrintPackages).findViewById<CheckBox>(R.id.vCheckboxLabel).isChecked = true
        print.requireView().findViewById<View>(R.id.vPrint).performClick()
        waitFor("the printed dialog") { print.dialog("document_printed_dialog_tag") != null }
        val printed = File(printerDir, "00:11:22:33:44:55.bin").readText(Charsets.UTF_8)
        assertTrue(printed, printed.contains("Barrel 50 l") && printed.contains("+3"))

        // The server gets the difference, 3, and not the count of 5.
        assertEquals(listOf(mapOf("product_id" to 3L, "amount" to 3L)), submitFromPrintTab(print)["containers"])
    }

    @Test
    fun barrelScansReachTheServerWithTheDelivery() {
        val print = printTab()
        // Scans one barrel with the camera on the barrel screen, then confirms.
        stop.cover<EditBarelsActivity>(EditBarelsActivity.create(app, 1)) {
            // Scans QR-0001 with the camera.
            scan("QR-0001", camera = true)
            findViewById<View>(R.id.vConfirmBarels).performClick()
        }

        val kept = submitFromPrintTab(print)
        // The delivery carries the scan both as the incoming scans and as a full scan with status
        // OK, not manually edited.
        assertEquals("QR-0001", kept["incomingScans"])
        assertEquals(listOf(mapOf("qrCode" to "QR-0001", "status" to "OK", "typeId" to 2L, "isManualEdit" to false)), kept["barrelFullScans"])

        // The events sync is triggered directly, since the scan log travels as an event.
        globalDependencyGraph().instance<SyncService>().triggerSyncRx("events").await()
        // The server's events hold the scan log with the code and its status.
        waitFor("the scan log on the server") { server.kept("events").any { it["description"].toString().contains("(QR-0001 / Status: OK") } }
    }
}
