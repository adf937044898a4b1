/*
 * Builds, under Robolectric, a logged-in driver session with one stop whose barrels are booked,
 * and drives the stop screens the way a user would. openStop must run first. It fills stopoverKey,
 * which stopScreen reads as its default, and it leaves the stop's delivery open in the session's
 * DeliverySession. The helpers idle, waitFor and dialog advance the paused main looper so that
 * posted work and fragment transactions run. scan and cover build on them: scan taps through the
 * scanner dialog, and cover lays a second screen over the stop screen with the lifecycle calls
 * Android would make.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.packages

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.rengwuxian.materialedittext.MaterialEditText
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.with
import cz.callario.dispatcher.DispatcherServer
import cz.callario.driver.ApplicationImpl
import cz.callario.driver.R
import cz.callario.driver.datamodel.persisted.remote.Premise
import cz.callario.driver.datamodel.persisted.remote.Product
import cz.callario.driver.datamodel.persisted.remote.dailypickup.BarelScan
import cz.callario.driver.datamodel.persisted.remote.dailypickup.BookedPackage
import cz.callario.driver.datamodel.persisted.remote.dailypickup.PackageInPremise
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Stopover
import cz.callario.driver.datamodel.persisted.remote.premise.PremiseContainer
import cz.callario.driver.inject.module.sessionModule
import cz.callario.driver.model.auth.AuthManager
import cz.callario.driver.model.data.DatabaseManager
import cz.callario.driver.model.data.db.DailyPickups
import cz.callario.driver.model.delivery.DeliverySession
import cz.callario.driver.model.features.remoteconfig.RemoteConfigManager
import cz.callario.driver.model.net.model.dispecer_v1.DispecerRemoteConfig
import cz.callario.driver.model.session.InstanceSession
import cz.callario.driver.ui.dialog.PackageScannerDialog
import cz.callario.driver.ui.main.dailypickup.list.stopover.StopoverActivity
import cz.callario.driver.ui.views.BarcodesView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.time.Duration

/**
 * A driver's session (the graph AuthManager builds after login, without the network round trip)
 * and one stop of premise 11, whose barrel codes are QR-1 and QR-2, with 2 barrels (product 26)
 * there and booked; its delivery opened in the session's [DeliverySession], as the handling screen opens it.
 */
object StopFixture {

    /**
     * Moves the main looper's clock on by 20 ms and runs every task that became due, so posts
     * delayed by less than that also fire; every helper here makes progress one such call at a
     * time.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    /**
     * Polls the condition until it holds and fails with the given label after about 10 s. Between
     * checks it idles the looper so that main-thread callbacks can make the condition true. A
     * condition that already holds returns at once, without idling.
     */
    fun waitFor(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
            idle()
            // The short sleep lets background threads, such as database work, move on between
            // looper passes.
            Thread.sleep(5)
        }
    }

    /**
     * Returns null when no fragment has the tag, and throws ClassCastException if the fragment
     * with that tag is not a DialogFragment.
     */
    fun FragmentActivity.dialog(tag: String): DialogFragment? {
        // Fragment commits are posted, so a dialog shown just before this call can only be found
        // after the looper has run.
        idle()
        return supportFragmentManager.findFragmentByTag(tag) as DialogFragment?
    }

    /** On EditBarelsActivity: adds an input, taps it and saves [code] typed into the scanner (or decoded by its camera). */
    fun FragmentActivity.scan(code: String, camera: Boolean = false): PackageScannerDialog {
        val barcodes = findViewById<BarcodesView>(R.id.vBarcodes)
        barcodes.findViewById<View>(R.id.vButtonAdd).performClick()
        // The input added just above is the last one, at index count minus one; tapping its
        // barcode row is what opens the scanner dialog found next.
        barcodes.getBarcodeViewAt(barcodes.getCountOfInputs() - 1)!!.findViewById<View>(R.id.vRowBarcode).performClick()
        val scanner = dialog("package_scan_dialog_tag") as PackageScannerDialog
        // The camera path hands a decoded QR Result, with no raw bytes or result points, straight
        // to the dialog's handler, while the typed path goes through the dialog's text field.
        if (camera) scanner.handleResult(Result(code, null, null, BarcodeFormat.QR_CODE))
        else scanner.requireView().findViewById<MaterialEditText>(R.id.vCurrentBarcode).setText(code)
        scanner.requireView().findViewById<View>(R.id.vSave).performClick()
        // Runs the work the save click posted before the dialog is returned to the caller.
        idle()
        return scanner
    }

    /** The stop screen of [key] as the stop list opens it (its handling fragment opens the stop's delivery). */
    fun stopScreen(key: Long = stopoverKey): ActivityController<StopoverActivity> = Robolectric.buildActivity(StopoverActivity::class.java,
        StopoverActivity.newIntent(RuntimeEnvironment.getApplication(), key, -1L)).setup().also { idle() }

    /**
     * Opens a full-screen edit screen over this stop screen as Android does: the stop screen is
     * paused and stopped while [work] runs on the edit screen, and restarted after.
     */
    inline fun <reified A : Activity> ActivityController<*>.cover(intent: Intent, work: A.() -> Unit = {}): A {
        pause().stop()
        // A is reified, which is why the function is inline: A::class.java needs the concrete type
        // at the call site.
        val screen = Robolectric.buildActivity(A::class.java, intent).setup().get()
        idle()
        screen.work()
        // Restart, then resume, is the order Android uses when a covering screen finishes, so the
        // stop screen's onRestart and onResume code sees what the work changed.
        restart().resume()
        idle()
        return screen
    }

    /**
     * Stays -1 until openStop stores the stop's key; stopScreen reads it when it is called, so its
     * default key is only valid after openStop.
     */
    var stopoverKey = -1L

    /**
     * Each step reads keys or objects made by the one before, so the order is fixed: wait for the
     * database, build the session, seed products and the premise, create the pickup, add the stop,
     * add the package, then open the delivery.
     */
    fun openStop(): DeliverySession {
        val app = RuntimeEnvironment.getApplication() as ApplicationImpl
        val database: DatabaseManager = app.kodein.instance()
        var ready = false
        database.waitForInit().subscribe { ready = true }
        // The subscription only flips a flag on whatever thread completes it; waitFor spins the
        // looper until that happens.
        waitFor("database") { ready }

        val session: InstanceSession = app.kodein.instance()
        // The session graph extends the app graph and adds the certificate path and its password
        // as constants before importing sessionModule, so session objects can resolve them.
        // blockingAwait keeps the rest of the method from running against a half-built session.
        session.initSession(Kodein {
            extend(app.kodein)
            constant(AuthManager.DEPENDENCY_CERT_FILE) with File(DispatcherServer.DIR, "certs/driver.p12").absolutePath
            constant(AuthManager.DEPENDENCY_CERT_PASSWORD) with "driver123"
            import(sessionModule)
        }).blockingAwait()
        val graph = session.dependencyGraph()!!
        // Set on the session's config before any screen opens, so screens reading it see QR codes
        // allowed, as the premise's QR barrel codes need.
        graph.instance<RemoteConfigManager>().data = DispecerRemoteConfig(allowQrCodes = true)

        database.executeTransactionNow { realm ->
            realm.copyToRealm(Product().apply { id = 2; name = "Used oil"; unit = "l"; packageSize = 50; direction = 1; container = 0 })
            realm.copyToRealm(Product().apply { id = 26; name = "Barrel 50 l"; unit = "pcs"; packageSize = 1; direction = 0; container = 1 })
            realm.copyToRealm(Premise().apply {
                key = 11; name = "U Lipy"
                // Inside the same transaction this query already sees product 26, copied two lines
                // above, so the container links to that managed product rather than to a new copy.
                premiseContainers.add(PremiseContainer().apply { key = "c26"; count = 2; product = realm.where(Product::class.java).equalTo("id", 26L).findFirst() })
                qrDisp.add(BarelScan().apply { key = "d1"; qrCode = "QR-1" })
                qrDisp.add(BarelScan().apply { key = "d2"; qrCode = "QR-2" })
            })
        }
        val dailyPickups: DailyPickups = graph.instance()
        var pickupKey = -1L
        // The pickup is needed for its key, which addPremiseAsStopover takes. The key is read back
        // by a query because the create call's result is not used.
        dailyPickups.createDailyPickup(DailyPickups.NewDailyPickupRequest(1_700_000_000_000)).subscribe()
        // firstOrNull leaves pickupKey at -1 while the query's results are still empty, so waitFor
        // keeps polling.
        database.queryOperation { it.where(cz.callario.driver.datamodel.persisted.remote.DailyPickup::class.java) }
            .subscribe { r -> r.result.firstOrNull()?.let { pickupKey = it.key } }
        waitFor("pickup") { pickupKey != -1L }
        var added = false
        // The flag is set only when the result reports success; a failed add leaves it false, and
        // waitFor times out.
        dailyPickups.addPremiseAsStopover(pickupKey, 11).subscribe { added = it.success == true }
        waitFor("stop") { added }

        // findFirst takes the only stop in the database, the one just added; this holds on a fresh
        // database.
        database.executeTransactionNow { realm ->
            val stopover = realm.where(Stopover::class.java).findFirst()!!
            stopoverKey = stopover.key
            // copyToRealm also copies the unmanaged BookedPackage nested in the package, so both
            // are managed before the package joins the delivery.
            stopover.delivery!!.packagesInPremise.add(realm.copyToRealm(PackageInPremise().apply {
                // Two barrels are found and two are booked, hence a difference of 0.
                key = "p26"; actualCount = 2; difference = 0
                bookedPackage = BookedPackage().apply { key = "b26"; amount = 2; product = realm.where(Product::class.java).equalTo("id", 26L).findFirst() }
            }))
        }
        val deliverySession: DeliverySession = graph.instance()
        deliverySession.init(stopoverKey).subscribe()
        // blockingFirst takes the current state on each poll; delivery stays null until init has
        // loaded it.
        waitFor("delivery") { deliverySession.observe().blockingFirst().delivery != null }
        return deliverySession
    }
}
