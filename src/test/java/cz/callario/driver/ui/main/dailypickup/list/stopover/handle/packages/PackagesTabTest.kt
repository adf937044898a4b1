/*
 * Robolectric tests for the stop's packages tab and its package-count editor, all built on a stop
 * opened by StopFixture with a delivery session whose changes the screens observe.
 * openStopWithCrates adds a premise container for product 27 and a matching delivery package, so
 * the tab has a crate row besides the fixture's barrel. The first test hosts PackagesFragment
 * directly, then checks the rows, the editor intents and the locked buttons as the session
 * changes. The others edit the count in EditPackagesActivity, or change the premise's booked count
 * in Realm, and read back the package's difference, which these tests expect to be actual minus
 * booked.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.packages

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.github.salomonbrys.kodein.instance
import cz.callario.driver.R
import cz.callario.driver.datamodel.persisted.remote.Premise
import cz.callario.driver.datamodel.persisted.remote.Product
import cz.callario.driver.datamodel.persisted.remote.premise.PremiseContainer
import cz.callario.driver.datamodel.persisted.remote.dailypickup.BarelScan
import cz.callario.driver.datamodel.persisted.remote.dailypickup.BookedPackage
import cz.callario.driver.datamodel.persisted.remote.dailypickup.PackageInPremise
import cz.callario.driver.globalDependencyGraph
import cz.callario.driver.model.data.DatabaseManager
import cz.callario.driver.model.delivery.DeliverySession
import cz.callario.driver.ui.main.dailypickup.list.stopover.handle.packages.StopFixture.cover
import cz.callario.driver.ui.main.dailypickup.list.stopover.handle.packages.StopFixture.idle
import cz.callario.driver.ui.main.dailypickup.list.stopover.handle.packages.StopFixture.waitFor
import cz.callario.driver.ui.main.dailypickup.list.stopover.handle.packages.editbarels.EditBarelsActivity
import cz.callario.driver.ui.main.dailypickup.list.stopover.handle.packages.editpackages.EditPackagesActivity
import cz.callario.driver.ui.customkeyboard.CustomKeyboardFragment
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.keystore.AndroidKeyStoreProvider
import java.math.BigDecimal

/** The packages tab and editing a package count. */
@RunWith(RobolectricTestRunner::class)
@Config(application = cz.callario.driver.ApplicationImpl::class)
class PackagesTabTest {

    companion object {
        @BeforeClass @JvmStatic
        fun keyStore() = AndroidKeyStoreProvider.install()
    }

    /** The stop with a crate (product 27) too: 3 booked, 5 counted. */
    private fun openStopWithCrates(): DeliverySession {
        // The fixture's stop is extended rather than rebuilt, so the barrel data it already holds
        // stays in place.
        val deliverySession = StopFixture.openStop()
        val database: DatabaseManager = globalDependencyGraph().instance()
        database.executeTransactionNow { realm ->
            val crate = realm.copyToRealm(Product().apply { id = 27; name = "Crate"; unit = "pcs"; packageSize = 1; direction = 0; container = 1 })
            // The container goes to whichever premise Realm finds first, and the !! fails the test
            // if the fixture stored none; count 3 is what the tab shows as booked.
            realm.where(Premise::class.java).findFirst()!!.premiseContainers.add(PremiseContainer().apply { key = "c27"; count = 3; product = crate })
        }
        // The package's difference is already stored as actual minus booked, 5 - 3 = 2, which the
        // row shows as "(+2)".
        deliverySession.update {
            packagesInPremise.add(PackageInPremise().apply {
                key = "p27"; actualCount = 5; difference = 2
                bookedPackage = BookedPackage().apply { key = "b27"; amount = 3; product = Product.justId(27) }
            })
            // A single empty-barrel scan gives the barcode list its one row, with its QR code and
            // position.
            qrScanEmpty.add(BarelScan().apply { key = "e1"; qrCode = "QR-5"; type = 2; productId = 2 })
        }
        return deliverySession
    }

    /**
     * The view holder exists only once the RecyclerView has laid the row out, so callers run
     * idle() first, or the !! throws.
     */
    private fun RecyclerView.texts(row: Int, vararg ids: Int) =
        ids.map { findViewHolderForAdapterPosition(row)!!.itemView.findViewById<TextView>(it).text.toString() }

    @Test
    fun theTabShowsCountsAgainstBookedOpensTheEditorsAndLocksWhenHandled() {
        val deliverySession = openStopWithCrates()
        // A bare AppCompatActivity hosts the fragment on its own, and commitNow makes its views
        // findable straight away.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, PackagesFragment()).commitNow()
        val packages = activity.findViewById<RecyclerView>(R.id.vPackagesList)
        val barcodes = activity.findViewById<RecyclerView>(R.id.vBarcodesList)
        // The lists fill asynchronously from the session, so the test polls until both hold their
        // single row before reading any text.
        waitFor("rows") { packages.adapter!!.itemCount == 1 && barcodes.adapter!!.itemCount == 1 }
        idle()

        assertEquals("Barrels in evidence: 2", activity.findViewById<TextView>(R.id.vBarcodesTitle).text.toString())
        // the 50 l barrel (26) is counted through its QR codes, so only the crate is listed
        assertEquals(listOf("Crate", "Booked: 3, actual: 5 (+2)"), packages.texts(0, R.id.vProductName, R.id.vPackagesDetails))
        assertEquals(listOf("1.", "QR-5", "50 l"), barcodes.texts(0, R.id.vBarcodePosition, R.id.vBarcodeValue, R.id.vPackageBulk))

        // Tapping the crate row must start the package editor for that product, with the id passed
        // as a Long extra.
        packages.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val edit = shadowOf(activity).nextStartedActivity
        assertEquals(EditPackagesActivity::class.java.name, edit.component!!.className)
        assertEquals(27L, edit.getLongExtra("product_id", 0))
        // The remove button starts the barrel editor, with scan type 1 in the extra.
        activity.findViewById<View>(R.id.vButtonRemovePackage).performClick()
        val barrels = shadowOf(activity).nextStartedActivity
        assertEquals(EditBarelsActivity::class.java.name, barrels.component!!.className)
        assertEquals(1, barrels.getIntExtra("barel_scan_type", 0))

        // all scans and packages taken off the delivery: the tab shows none of them
        deliverySession.update { qrScanEmpty.clear(); packagesInPremise.clear() }
        // Clearing the session's lists must reach the adapters before the rows are read again.
        waitFor("no scans") { barcodes.adapter!!.itemCount == 0 }
        idle()
        // The crate row stays, since the premise container is still stored, but with no delivery
        // package left its booked figure drops to 0.
        assertEquals(listOf("Crate", "Booked: 0"), packages.texts(0, R.id.vProductName, R.id.vPackagesDetails))

        // Once the delivery is HANDLED, both add and remove buttons must be disabled.
        deliverySession.update { state = "HANDLED" }
        idle()
        assertEquals(false, activity.findViewById<View>(R.id.vButtonAddPackage).isEnabled)
        assertEquals(false, activity.findViewById<View>(R.id.vButtonRemovePackage).isEnabled)
    }

    @Test
    fun theEnteredCountIsSavedIntoTheDeliveryWithItsDifference() {
        val deliverySession = openStopWithCrates()
        // cover opens the editor for product 27 on top of the stop screen and runs the block
        // inside that activity.
        StopFixture.stopScreen().cover<EditPackagesActivity>(EditPackagesActivity.editPackageForm(RuntimeEnvironment.getApplication(), 27, 2)) {
            waitFor("product") { findViewById<TextView>(R.id.vPackageProductName).text.toString() == "Crate" }
            // The field starts from the stored actual count of 5, not the booked 3.
            assertEquals("5", findViewById<TextView>(R.id.vPackageAmount).text.toString())

            // The keys act on the window's focused field, which Robolectric's Activity.getCurrentFocus()
            // does not report, so the count is put into the keyboard's field and its enter action run.
            val keyboard = supportFragmentManager.fragments.filterIsInstance<CustomKeyboardFragment>().single()
            keyboard.setFieldValue(R.id.vPackageAmount, BigDecimal(7))
            keyboard.onConfirmationAction(findViewById(R.id.vPackageAmount))
            // The editor closes itself once the confirmed count is saved, so the session is read
            // only after it is finishing.
            waitFor("close") { isFinishing }
        }

        // The first value the session emits to a new subscriber is taken as its current delivery.
        val crate = deliverySession.observe().blockingFirst().delivery!!.packagesInPremise.single { it.key == "p27" }
        assertEquals(7, crate.actualCount)
        // The difference is worked out against the booked 3: 7 - 3 = 4.
        assertEquals(4, crate.difference)
    }

    @Test
    fun aChangedBookedCountChangesTheDifferenceOfAnUnchangedPackage() {
        // The plain fixture stop is used here, with its barrel package p26 and premise container
        // c26.
        val deliverySession = StopFixture.openStop()
        // The stop screen is opened so the stop is live while the premise changes under it.
        StopFixture.stopScreen()
        // the premise's 2 barrels become 4 (as its sync brings them) while the stop is open
        globalDependencyGraph().instance<DatabaseManager>().executeTransactionNow { realm ->
            realm.where(PremiseContainer::class.java).equalTo("key", "c26").findFirst()!!.count = 4
        }
        // This is a local function so that each call reads the session afresh, not a value
        // captured once.
        fun barrels() = deliverySession.observe().blockingFirst().delivery!!.packagesInPremise.single { it.key == "p26" }
        // The new container count reaches the package's booked amount asynchronously, so the test
        // waits for 4.
        waitFor("booked 4") { barrels().bookedPackage?.amount == 4 }

        // The actual count is left unchanged, so only the booked side moves; -2 means the actual
        // count now sits 2 below the booked 4.
        assertEquals(-2, barrels().difference)
    }
}
