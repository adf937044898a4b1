/*
 * Runs the daily pickup screens end to end. Before each test a fresh dispatcher server starts,
 * MainActivity launches, the driver logs in through the login fragment with the certificate, the
 * session service is built from the intent the app sent, and the test waits for the seeded pickup
 * to be listed. Tests then drive views, menus and dialogs, and check the outcome three ways: the
 * request log filled by RecordingApp's interceptor, the Realm database, and what the server kept.
 * The offline flag makes the interceptor fail every request. waitFor idles the main looper while
 * polling, so Realm and view updates get to land.
 */
package cz.callario.driver.ui.main.dailypickup

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.github.salomonbrys.kodein.instance
import cz.callario.dispatcher.DispatcherServer
import cz.callario.driver.ApplicationImpl
import cz.callario.driver.R
import cz.callario.driver.datamodel.persisted.PendingSync
import cz.callario.driver.datamodel.persisted.remote.DailyPickup
import cz.callario.driver.datamodel.persisted.remote.Event
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Delivery
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Stopover
import cz.callario.driver.globalDependencyGraph
import cz.callario.driver.model.net.model.NetworkState
import cz.callario.driver.model.session.SessionAndroidService
import cz.callario.driver.startOnAppPort
import cz.callario.driver.ui.main.MainActivity
import cz.callario.driver.ui.main.dailypickup.summary.PickupSummaryFragment
import cz.callario.driver.ui.main.dailypickups.DailyPickupsFragment
import cz.callario.driver.ui.main.dailypickups.newpickup.NewDailyPickupActivity
import cz.callario.driver.util.RandomKey
import cz.callario.driver.util.utcMillis
import io.realm.Realm
import okhttp3.OkHttpClient
import okhttp3.internal.tls.OkHostnameVerifier
import okio.Buffer
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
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
import java.io.File
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList
import javax.net.ssl.HttpsURLConnection
import cz.callario.driver.realm

/**
 * The daily pickup jobs from the launcher activity, through login, the list and
 * the pickup screen, with the real graph, session and sync engine against the replacement
 * dispatcher server.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = DailyPickupJobsTest.RecordingApp::class)
class DailyPickupJobsTest {

    /** The app with every request it sends (line and body) recorded, none reaching the server while [offline]. */
    class RecordingApp : ApplicationImpl() {
        override fun registerNetworkInterceptors(okBuilder: OkHttpClient.Builder) {
            okBuilder.addNetworkInterceptor { chain ->
                val request = chain.request()
                // Thrown before logging, so requests made while offline never reach the log or the
                // server, and the app sees an IOException instead.
                if (offline) throw IOException("offline")
                // The body is written into a separate buffer and read as UTF-8, so tests can match
                // JSON fields in the logged line.
                val body = Buffer().also { request.body?.writeTo(it) }.readUtf8()
                requests.add("${request.method} ${request.url} $body")
                // The original request is sent on unchanged.
                chain.proceed(request)
            }
        }
    }

    companion object {
        /**
         * Thread-safe and shared through the companion, because the interceptor inside the
         * Robolectric-built app adds entries from OkHttp threads.
         */
        val requests: MutableList<String> = CopyOnWriteArrayList()
        /**
         * Volatile because the test thread sets it while OkHttp threads read it in the
         * interceptor.
         */
        @Volatile var offline = false
        /**
         * Kept as a File because FileProvider turns it into the content URI given back as the
         * picker's result.
         */
        private val DRIVER_P12 = File(DispatcherServer.DIR, "certs/driver.p12").absoluteFile

        /** Before the first app is made: its database key needs the device key store. */
        @BeforeClass @JvmStatic
        fun setUpHost() {
            HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier)
            AndroidKeyStoreProvider.install()
        }
    }

    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var server: DispatcherServer
    private lateinit var main: MainActivity

    /** The app started as Android starts it, logged in through the login screen, the plan synced. */
    @Before
    fun logIn() {
        // Granted before the activity starts, so the app's permission checks pass from the
        // beginning.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA)
        // A new server for every test, so changes one test makes on the server do not carry into
        // the next.
        server = startOnAppPort()
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        val login = main.supportFragmentManager.findFragmentByTag("login")!!.requireView()
        login.findViewById<Button>(R.id.vChooseCertButton).performClick()
        // The certificate button starts a picker for a result. The test answers it with a content
        // URI for the certificate from the app's FileProvider authority.
        val picker = shadowOf(main).nextStartedActivityForResult.intent
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK,
            Intent().setData(FileProvider.getUriForFile(app, "cz.callario.driver.provider", DRIVER_P12)))
        idle()
        login.findViewById<EditText>(R.id.vPassword).setText("driver123")
        login.findViewById<Button>(R.id.vLoginButton).performClick()
        // Login only asks Android to start the service. The test builds the service from that very
        // intent and runs onCreate and one start command.
        waitFor("the session service") { shadowOf(app).peekNextStartedService() != null }
        Robolectric.buildService(SessionAndroidService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        // Waits for a laid-out first row as well as the item count, since the tests read row
        // views.
        waitFor("the server's pickup listed") { list()?.adapter?.itemCount == 1 && list()?.getChildAt(0) != null }
    }

    @After
    fun stopServer() {
        // Reset so a test that ended offline does not leave the shared flag set for the next one.
        offline = false
        server.stop()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper (where Realm queries and the views run) until [done] holds. */
    private fun waitFor(what: String, done: () -> Boolean) {
        // A sixty-second limit. The 20 ms sleep between looper runs gives the sync and network
        // threads time to progress.
        val end = System.currentTimeMillis() + 60_000
        while (!done()) {
            idle()
            if (System.currentTimeMillis() > end) fail("Timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    private fun list() = main.findViewById<RecyclerView>(R.id.vItemsRecycler)

    /**
     * getChildAt indexes the laid-out child views, which match adapter positions only while the
     * list is not scrolled.
     */
    private fun row(position: Int) = list().getChildAt(position)

    /**
     * Null when no pickup has that key, which the delete test relies on.
     */
    private fun pickupState(key: Long) = realm { it.where(DailyPickup::class.java).equalTo(DailyPickup.FIELD_KEY, key).findFirst()?.state }

    /** The activity the last action started, built from its intent. */
    private inline fun <reified A : Activity> started(): A {
        // Drains started activities until one of class A turns up; the ones passed over are
        // consumed. If none matches, first throws and the test fails.
        val intent = generateSequence { shadowOf(app).nextStartedActivity }
            .first { it.component?.className == A::class.java.name }
        // Robolectric does not launch started activities itself, so the test builds and sets up
        // this one from its intent.
        return Robolectric.buildActivity(A::class.java, intent).setup().get()
    }

    /** Taps the row at [position] of the list and opens the pickup screen it starts. */
    private fun openRow(position: Int): DailyPickupActivity {
        row(position).performClick()
        // Returned only once the presenter's state holds a route name, meaning the pickup has
        // loaded.
        return started<DailyPickupActivity>().also { activity ->
            waitFor("the pickup shown") { activity.lastState?.routeName != null }
        }
    }

    /** Through the list's button: a new pickup for [date]. */
    private fun createPickup(date: LocalDate) {
        main.findViewById<View>(R.id.vNewPickupFab).performClick()
        val screen = started<NewDailyPickupActivity>()
        // DatePicker months count from zero while Joda's monthOfYear counts from one, hence the
        // minus one.
        screen.findViewById<DatePicker>(R.id.vDatePicker).updateDate(date.year, date.monthOfYear - 1, date.dayOfMonth)
        screen.findViewById<Button>(R.id.vCreateButton).performClick()
        // The new-pickup screen finishing is taken to mean the creation is done.
        waitFor("the pickup created") { screen.isFinishing }
    }

    /** Picks the toolbar's menu item once it is shown. */
    private fun AppCompatActivity.clickMenu(id: Int) {
        val menu = findViewById<Toolbar>(R.id.vToolbar).menu
        // Menu items may only become visible once the state has loaded, so the click waits for
        // visibility first.
        waitFor("menu item ${resources.getResourceEntryName(id)}") { menu.findItem(id)?.isVisible == true }
        menu.performIdentifierAction(id, 0)
        idle()
    }

    private fun dailyPickups() = main.supportFragmentManager.findFragmentByTag("daily_pickups") as DailyPickupsFragment

    /**
     * Null unless a dialog fragment with that tag exists and its dialog is currently showing.
     */
    private fun shownDialog(tag: String) = (main.supportFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.dialog?.takeIf { it.isShowing }

    /** The server started again with its seed changed by [change]. */
    private fun serverWithSeed(change: (String) -> String) {
        // Stops the current server and starts a new one on the app's port. The new server uses a
        // cache directory holding the certificates and the seed as rewritten by change. A replace
        // whose text is not found leaves the seed as it was.
        server.stop()
        val dir = File(app.cacheDir, "dispatcher").apply {
            File(DispatcherServer.DIR, "certs").copyRecursively(File(this, "certs"), overwrite = true)
            File(this, "seed.json").writeText(change(File(DispatcherServer.DIR, "seed.json").readText()))
        }
        server = startOnAppPort(dir)
    }

    /** The server started again with one more pickup ("Brno north", no stops) in its plan. */
    private fun serverWithANewPickup() = serverWithSeed {
        // The new pickup object is inserted at the start of the cartages array, followed by a
        // comma before the seed's existing entries.
        it.replace("\"cartages\": [", "\"cartages\": [{\"id\": 1002, \"route_id\": 2, \"route\": \"Brno north\", \"area\": \"Brno\", \"deleted\": false, \"stopovers\": []},")
    }

    @Test
    fun theListShowsTheServersPickupWithItsStopoverCount() {
        assertEquals("Brno centre", row(0).findViewById<TextView>(R.id.vPickupRoute).text.toString())
        // the seed's courier is Czech: the list shows Czech
        assertEquals("2 zastávky", row(0).findViewById<TextView>(R.id.vPickupStops).text.toString())
        // The icon is hidden for a pickup that came from the server; the app-created pickup in the
        // next test shows it.
        assertEquals(View.GONE, row(0).findViewById<View>(R.id.vPickupIcon).visibility)
    }

    @Test
    fun aNewPickupForTomorrowAppearsInTheList() {
        // Tomorrow in UTC, the same date that is entered in the picker and then expected in the
        // list.
        val tomorrow = LocalDate.now(DateTimeZone.UTC).plusDays(1)

        createPickup(tomorrow)

        waitFor("two pickups listed") { list().adapter?.itemCount == 2 && row(1) != null }
        // Newest first: tomorrow's pickup heads the list, marked as made in the app.
        assertEquals(tomorrow.toString("dd.MM.yyyy"), row(0).findViewById<TextView>(R.id.vPickupDate).text.toString())
        assertEquals(View.VISIBLE, row(0).findViewById<View>(R.id.vPickupIcon).visibility)
        // A new pickup has no stopovers yet.
        assertEquals("0 zastávek", row(0).findViewById<TextView>(R.id.vPickupStops).text.toString())
    }

    @Test
    fun openingAPickupShowsItsRouteAreaDateAndState() {
        val pickup = openRow(0)

        assertEquals("Brno centre", pickup.supportActionBar?.title)
        // The subtitle is the area, a day and the state joined by middle dots, in the courier's
        // language.
        assertEquals("Brno · Dnes · Nový", pickup.supportActionBar?.subtitle.toString())
        // its first tab lists the stopovers
        waitFor("the stopovers tab") { findText(pickup.window.decorView, "Pizza Nova") }
    }

    @Test
    fun startingAPickupSendsTheBeginEvent() {
        val pickup = openRow(0)
        // Cleared after opening, so only the start action's requests remain.
        requests.clear()

        pickup.clickMenu(R.id.aStartPickup)

        // The begin event must reach the server, the pickup must be in progress, and the local
        // event must be deleted once sent.
        waitFor("the begin event on the server") { requests.any { it.contains("send-event") && it.contains(Event.TYPE_PICKUP_BEGIN) } }
        assertEquals(DailyPickup.STATE_IN_PROGRESS, pickupState(pickup.presenter.dailyPickupKey))
        waitFor("the sent event removed") { realm { it.where(Event::class.java).findAll().isEmpty() } }
    }

    /** The first pickup opened and started, its first stop handled and the delivery queued but not yet sent. */
    private fun pickupWithAnUnsentDelivery(): DailyPickupActivity {
        // The pickup is started first, so the pickup state is in progress before the delivery is
        // queued.
        val pickup = openRow(0)
        pickup.clickMenu(R.id.aStartPickup)
        waitFor("started") { pickup.lastState?.pickupState == DailyPickup.STATE_IN_PROGRESS }
        // A handled stopover whose delivery is queued but not yet sent.
        realm { r ->
            r.executeTransaction {
                val stopover = r.where(Stopover::class.java).findAll().first()!!
                stopover.delivery?.state = Delivery.STATE_HANDLED
                // RandomKey supplies the primary key. The resource key is the stopover's key as
                // text, and the timestamp is the current UTC time.
                r.createObject(PendingSync::class.java, RandomKey.next()).apply {
                    resource = PendingSync.RESOURCE_DELIVERY
                    resourceKey = stopover.key.toString()
                    timestamp = utcMillis()
                }
            }
        }
        // One undelivered pending sync in the presenter's state shows the screen has seen the
        // queued delivery.
        waitFor("the unsent delivery shown") { pickup.lastState?.undeliveredPendingSyncs?.size == 1 }
        return pickup
    }

    /**
     * Null when no fragment has that tag; the cast to AlertDialog is nullable as well.
     */
    private fun submitFailed(pickup: DailyPickupActivity) =
        (pickup.supportFragmentManager.findFragmentByTag("submit_pending_syncs_failed") as? DialogFragment)?.dialog as AlertDialog?

    @Test
    fun closingWithAnUnsentDeliveryShowsTheFailureOfflineAndOnlineSendsItAndClosesOnce() {
        val pickup = pickupWithAnUnsentDelivery()
        val key = pickup.presenter.dailyPickupKey
        // From here on every request fails in the interceptor, so the close's attempt to send the
        // queued delivery fails.
        offline = true

        pickup.clickMenu(R.id.aClosePickup)

        // The send fails: the driver is told, the pickup stays open.
        waitFor("the submit-failed dialog") { submitFailed(pickup)?.isShowing == true }
        assertEquals(DailyPickup.STATE_IN_PROGRESS, pickupState(key))
        // Pressing the positive button must remove both the fragment and the state's dialog flag.
        submitFailed(pickup)!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("the dialog closed") { submitFailed(pickup) == null && pickup.lastState?.showDialogSubmitPendSyncFailed == false }
        // Back online, the next close is expected to send the delivery and then close the pickup.
        offline = false

        pickup.clickMenu(R.id.aClosePickup)

        // Sent, then closed by this one close, ending once on the server.
        waitFor("closed") { pickupState(key) == DailyPickup.STATE_CLOSED }
        waitFor("the end event sent") { realm { it.where(Event::class.java).findAll().isEmpty() } }
        idle()
        // Exactly one end event and one delivery are kept by the server, so neither the failed
        // attempt nor the successful close sent anything twice.
        assertEquals(1, server.kept("events").count { it["event"] == Event.TYPE_PICKUP_END })
        assertEquals(1, server.kept("deliveries").size)
        // No failure dialog remains after the successful close.
        assertNull(submitFailed(pickup))
    }

    @Test
    fun sendNowOfflineShowsTheFailedDialogAndOnlineSendsTheWaitingDelivery() {
        val pickup = pickupWithAnUnsentDelivery()
        // Here offline is simulated through Android connectivity rather than the interceptor: the
        // active network is cleared and a connectivity broadcast is sent, which the presenter's
        // network state picks up.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val online = connectivity.activeNetworkInfo
        shadowOf(connectivity).setActiveNetworkInfo(null)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        waitFor("offline seen") { pickup.lastState?.networkState == NetworkState.DISCONNECTED }

        pickup.findViewById<View>(R.id.vSubmitButton).performClick()
        waitFor("the submit-failed dialog") { submitFailed(pickup)?.isShowing == true }
        submitFailed(pickup)!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("the dialog closed") { submitFailed(pickup) == null && pickup.lastState?.showDialogSubmitPendSyncFailed == false }
        // Nothing reached the server while offline.
        assertTrue(server.kept("deliveries").isEmpty())

        // The saved network info is restored and announced the same way.
        shadowOf(connectivity).setActiveNetworkInfo(online)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        waitFor("online seen") { pickup.lastState?.networkState != NetworkState.DISCONNECTED }
        pickup.findViewById<View>(R.id.vSubmitButton).performClick()

        waitFor("the delivery on the server") { server.kept("deliveries").isNotEmpty() }
        waitFor("nothing left unsent") { pickup.lastState?.undeliveredPendingSyncs?.isEmpty() == true }
        idle()
        // Sending the delivery does not close the pickup.
        assertEquals(DailyPickup.STATE_IN_PROGRESS, pickupState(pickup.presenter.dailyPickupKey))
    }

    @Test
    fun theSummaryTabOpensBesideTheStops() {
        val pickup = openRow(0)
        val tabs = pickup.findViewById<TabLayout>(R.id.vTabs)
        // The tabs after the first one must be just the summary tab.
        assertEquals(listOf(pickup.getString(R.string.activity_daily_pickup_tab_summary)), (1 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })

        tabs.getTabAt(1)!!.select()
        idle()

        val summary = pickup.supportFragmentManager.fragments.single { it is PickupSummaryFragment }
        val suppliers = summary.requireView().findViewById<Spinner>(R.id.vSuppliers)
        // More than one entry means suppliers were loaded beyond the all-suppliers entry that
        // comes first.
        waitFor("the suppliers") { (suppliers.adapter?.count ?: 0) > 1 }
        assertEquals(app.getString(R.string.fragment_pickup_summary_all_suppliers), suppliers.adapter.getItem(0))
        // The summary fragment is resumed and the pager is showing its page.
        assertTrue(summary.isResumed && pickup.findViewById<ViewPager>(R.id.vPager).currentItem == 1)
    }

    @Test
    fun deletingRemovesAnAppCreatedPickup() {
        // An app-created pickup for tomorrow is listed newest first, so it becomes row 0 once two
        // pickups are shown.
        createPickup(LocalDate.now(DateTimeZone.UTC).plusDays(1))
        waitFor("two pickups listed") { list().adapter?.itemCount == 2 && row(1) != null }
        val pickup = openRow(0)
        val key = pickup.presenter.dailyPickupKey

        pickup.clickMenu(R.id.aDeletePickup)

        waitFor("the screen closed") { pickup.isFinishing }
        // The pickup is gone from the database, and only the server's pickup is left in the list.
        waitFor("the pickup gone") { pickupState(key) == null && list().adapter?.itemCount == 1 }
        assertEquals("Brno centre", row(0).findViewById<TextView>(R.id.vPickupRoute).text.toString())
    }

    @Test
    fun agreedDealsListTheAmountsPerProduct() {
        val pickup = openRow(0)

        pickup.clickMenu(R.id.aAgreedDeals)

        val dialog = { pickup.supportFragmentManager.findFragmentByTag("agreed_deals") as? DialogFragment }
        // Polls until the deals dialog exists and shows the seed's amount for the first product.
        waitFor("the deals") { dialog()?.dialog?.window?.decorView?.let { findText(it, "Used cooking oil: 40") } == true }
        assertTrue(findText(dialog()!!.dialog!!.window!!.decorView, "Fresh frying oil 10 l: 2"))
    }

    @Test
    fun syncFromTheListBringsAPickupTheServerNewlyHas() {
        // The server is restarted with an extra pickup before the sync is started from the menu.
        serverWithANewPickup()

        main.clickMenu(R.id.aSync)
        val menu = main.findViewById<Toolbar>(R.id.vToolbar).menu
        // After the click the toolbar menu holds exactly one sync item.
        assertEquals(1, (0 until menu.size()).count { menu.getItem(it).itemId == R.id.aSync })

        waitFor("the new pickup listed") { list().adapter?.itemCount == 2 && row(1) != null }
        assertTrue(findText(list(), "Brno north"))
    }

    @Test
    fun whenTheServerDeletesTheLastPickupTheListEmpties() {
        // Sets the deleted flag on the seeded pickup, so the next sync removes it.
        serverWithSeed { it.replace("\"route\": \"Brno centre\", \"area\": \"Brno\", \"deleted\": false", "\"route\": \"Brno centre\", \"area\": \"Brno\", \"deleted\": true") }

        main.clickMenu(R.id.aSync)

        // The empty-list message appears and the adapter has no items.
        waitFor("the message") { main.findViewById<View>(R.id.vNoContentMessage).visibility == View.VISIBLE }
        assertEquals(0, list().adapter?.itemCount)
        // in the Czech courier's language
        assertEquals("Žádné denní svozy.", main.findViewById<TextView>(R.id.vNoContentMessage).text.toString())
    }

    @Test
    fun withAPickupInProgressSyncAsksFirstAndLeavesThePlanAlone() {
        // Marks the seeded pickup as in progress directly in the database; the list presenter is
        // then expected to report an open pickup.
        realm { r -> r.executeTransaction { r.where(DailyPickup::class.java).findFirst()!!.state = DailyPickup.STATE_IN_PROGRESS } }
        waitFor("the open pickup seen") { dailyPickups().presenter.currentState.isDailyPickupOpen }
        serverWithANewPickup()
        requests.clear()

        main.clickMenu(R.id.aSync)
        // With an open pickup, a manual sync first asks for confirmation in the dialog under this
        // tag.
        waitFor("the warning") { shownDialog("manual_sync_confirmation") != null }
        (shownDialog("manual_sync_confirmation") as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        // Everything but the pickup plan is synced.
        waitFor("the premises synced") { requests.any { it.contains("/premises") } }
        waitFor("the remote config") { requests.any { it.contains("remote-config") } }
        // After confirming, premises and remote config are fetched but no delivery-plan request is
        // made, so the server's new pickup never arrives and the list keeps one item.
        assertTrue(requests.none { it.contains("delivery-plan") })
        assertEquals(1, list().adapter?.itemCount)
    }

    @Test
    fun offlineSyncOnlyShowsTheError() {
        // Connectivity is cleared and announced without setting the interceptor's offline flag, so
        // any request that still went out would be logged.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        waitFor("offline seen") { dailyPickups().presenter.currentState.networkState == NetworkState.DISCONNECTED }
        requests.clear()

        main.clickMenu(R.id.aSync)

        waitFor("the error") { shownDialog("no_internet_connection") != null }
        assertTrue(findText(shownDialog("no_internet_connection")!!.window!!.decorView, app.getString(R.string.error_manual_sync_no_internet_connection)))
        // An offline manual sync makes no request at all.
        assertTrue(requests.isEmpty())
    }

    @Test
    fun theDriverWithoutASignatureSignsAndItIsStoredAndUploaded() {
        // The signature request follows from logIn alone: the test takes no action before
        // expecting this dialog.
        waitFor("the signature asked for") { shownDialog("signature_required") != null }
        (shownDialog("signature_required") as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("the pad") { shownDialog("signature_change") != null }
        // Confirms the pad as it is, with nothing drawn.
        shownDialog("signature_change")!!.findViewById<View>(R.id.vButtonConfirm).performClick()
        waitFor("the save question") { shownDialog("signature_really_save") != null }

        (shownDialog("signature_really_save") as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        // The upload's body must carry courier id 1 and a base64 PNG data URL.
        waitFor("the upload") { requests.any { it.contains("driver-signature-change") && it.contains("\"currierId\":1") && it.contains("data:image/png;base64,") } }
        // The signature is also stored as a file in the app's private signatures directory.
        assertTrue(File(app.getDir("signatures", Context.MODE_PRIVATE), "driver_signature.png").length() > 0)
        waitFor("the toast") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.signature_driver_save_success) }
    }

    /**
     * Depth-first search of a view tree for a TextView whose text contains the given text; buttons
     * and edit texts count because they extend TextView.
     */
    private fun findText(view: View, text: String): Boolean = when (view) {
        is TextView -> view.text.toString().contains(text)
        is android.view.ViewGroup -> (0 until view.childCount).any { findText(view.getChildAt(it), text) }
        else -> false
    }
}
