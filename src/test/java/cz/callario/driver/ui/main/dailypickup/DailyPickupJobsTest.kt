package cz.callario.driver.ui.main.dailypickup

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.instance
import com.google.android.material.tabs.TabLayout
import cz.callario.dispatcher.DispatcherServer
import cz.callario.driver.ApplicationImpl
import cz.callario.driver.R
import cz.callario.driver.datamodel.persisted.PendingSync
import cz.callario.driver.datamodel.persisted.remote.DailyPickup
import cz.callario.driver.datamodel.persisted.remote.Event
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Delivery
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Stopover
import cz.callario.driver.globalDependencyGraph
import cz.callario.driver.model.auth.AuthManager
import cz.callario.driver.model.data.DatabaseManager
import cz.callario.driver.model.session.InstanceSession
import cz.callario.driver.model.session.SessionAndroidService
import cz.callario.driver.model.sync.SyncService
import cz.callario.driver.util.RandomKey
import cz.callario.driver.util.utcMillis
import io.reactivex.Completable
import io.realm.Realm
import okhttp3.OkHttpClient
import okhttp3.internal.tls.OkHostnameVerifier
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import standin.keystore.AndroidKeyStoreProvider
import java.io.File
import java.util.Collections
import javax.net.ssl.HttpsURLConnection

/**
 * The daily pickup jobs (J15–J20) from DailyPickupActivity through the real graph, session and
 * sync engine against the replacement dispatcher server.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = DailyPickupJobsTest.RecordingApp::class)
class DailyPickupJobsTest {

    /** The app with every request (and the events' bodies) recorded. */
    class RecordingApp : ApplicationImpl() {
        override fun registerNetworkInterceptors(okBuilder: OkHttpClient.Builder) {
            okBuilder.addNetworkInterceptor { chain ->
                val request = chain.request()
                val body = Buffer().also { request.body?.writeTo(it) }.readUtf8()
                requests.add("${request.method} ${request.url} $body")
                chain.proceed(request)
            }
        }
    }

    companion object {
        val requests: MutableList<String> = Collections.synchronizedList(mutableListOf())
        private val DRIVER_P12 = File(DispatcherServer.DIR, "certs/driver.p12").absolutePath
    }

    private lateinit var server: DispatcherServer
    private lateinit var session: Kodein
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun loginAndSync() {
        HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier)
        AndroidKeyStoreProvider.install()
        server = DispatcherServer.start()
        requests.clear()
        globalDependencyGraph().instance<AuthManager>().login(AuthManager.Request(DRIVER_P12, "driver123")).await()
        session = checkNotNull(globalDependencyGraph().instance<InstanceSession>().dependencyGraph())
        Robolectric.buildService(SessionAndroidService::class.java).create()
        waitFor("the delivery plan") { realm { it.where(Stopover::class.java).findAll().size == 2 } }
        waitFor("idle sync") { !globalDependencyGraph().instance<SyncService>().observeState().blockingFirst().isSyncing }
    }

    @After
    fun stopServer() = server.stop()

    /** Runs the main looper (where Realm queries and the views run) until [done] holds. */
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done()) {
            shadowOf(Looper.getMainLooper()).idle()
            if (System.currentTimeMillis() > end) fail("Timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    private fun Completable.await() {
        var finished = false
        var error: Throwable? = null
        subscribe({ finished = true }, { error = it; finished = true })
        waitFor("completion") { finished }
        error?.let { throw it }
    }

    private fun <T> realm(block: (Realm) -> T): T {
        val realm = Realm.getInstance(globalDependencyGraph().instance<DatabaseManager>().getConfiguration())
        try {
            return block(realm)
        } finally {
            realm.close()
        }
    }

    private fun serverPickupKey() = realm { it.where(DailyPickup::class.java).equalTo(DailyPickup.FIELD_ID, 1001L).findFirst()!!.key }

    private fun pickupState(key: Long) = realm { it.where(DailyPickup::class.java).equalTo(DailyPickup.FIELD_KEY, key).findFirst()?.state }

    private fun open(key: Long): ActivityController<DailyPickupActivity> =
        Robolectric.buildActivity(DailyPickupActivity::class.java, DailyPickupActivity.newIntent(app, key)).setup()

    /** Picks the toolbar's menu item once it is shown. */
    private fun AppCompatActivity.clickMenu(id: Int) {
        val menu = findViewById<Toolbar>(R.id.vToolbar).menu
        waitFor("menu item ${resources.getResourceEntryName(id)}") { menu.findItem(id)?.isVisible == true }
        onOptionsItemSelected(menu.findItem(id))
    }

    @Test
    fun openingAPickupShowsItsRouteAndTabs() {
        val activity = open(serverPickupKey()).get()
        waitFor("the pickup") { activity.supportActionBar?.title == "Brno centre" }

        assertTrue(activity.supportActionBar?.subtitle.toString().startsWith("Brno · "))
        val tabs = activity.findViewById<TabLayout>(R.id.vTabs)
        assertEquals(1, tabs.tabCount)
        assertEquals("Stops 0/2", tabs.getTabAt(0)?.text)
    }

    @Test
    fun startingAPickupSendsTheBeginEvent() {
        val key = serverPickupKey()
        val activity = open(key).get()
        requests.clear()

        activity.clickMenu(R.id.aStartPickup)

        waitFor("the begin event on the server") { requests.any { it.contains("send-event") && it.contains(Event.TYPE_PICKUP_BEGIN) } }
        assertEquals(DailyPickup.STATE_IN_PROGRESS, pickupState(key))
        waitFor("the sent event removed") { realm { it.where(Event::class.java).findAll().isEmpty() } }
    }

    @Test
    fun closingIsRefusedWhileADeliveryIsUnsentAndSucceedsAfter() {
        val key = serverPickupKey()
        val activity = open(key).get()
        activity.clickMenu(R.id.aStartPickup)
        waitFor("started") { activity.lastState?.pickupState == DailyPickup.STATE_IN_PROGRESS }
        // A handled stopover whose delivery is queued but not yet sent.
        realm { r ->
            r.executeTransaction {
                val stopover = r.where(Stopover::class.java).findAll().first()!!
                stopover.delivery?.state = Delivery.STATE_HANDLED
                r.createObject(PendingSync::class.java, RandomKey.next()).apply {
                    resource = PendingSync.RESOURCE_DELIVERY
                    resourceKey = stopover.key.toString()
                    timestamp = utcMillis()
                }
            }
        }
        waitFor("the unsent delivery shown") { activity.lastState?.undeliveredPendingSyncs?.size == 1 }
        requests.clear()

        activity.clickMenu(R.id.aClosePickup)

        // Refused: the pickup stays open and its deliveries are submitted instead.
        waitFor("the delivery submitted") { requests.any { it.contains("delivery-submit") } }
        assertEquals(DailyPickup.STATE_IN_PROGRESS, pickupState(key))
        waitFor("nothing left unsent") { activity.lastState?.undeliveredPendingSyncs?.isEmpty() == true }

        activity.clickMenu(R.id.aClosePickup)

        waitFor("closed") { pickupState(key) == DailyPickup.STATE_CLOSED }
        waitFor("the end event on the server") { requests.any { it.contains("send-event") && it.contains(Event.TYPE_PICKUP_END) } }
    }

    @Test
    fun deletingRemovesAnAppCreatedPickup() {
        session.instance<cz.callario.driver.model.data.db.DailyPickups>()
            .createDailyPickup(cz.callario.driver.model.data.db.DailyPickups.NewDailyPickupRequest(utcMillis()))
            .ignoreElements().await()
        val key = realm { it.where(DailyPickup::class.java).equalTo("createdInApp", true).findFirst()!!.key }
        val controller = open(key)
        val activity = controller.get()
        waitFor("the pickup") { activity.lastState?.createdInApp == true }

        activity.clickMenu(R.id.aDeletePickup)

        waitFor("the screen closed") { activity.isFinishing }
        assertEquals(null, pickupState(key))
        assertEquals(1, realm { it.where(DailyPickup::class.java).findAll().size })
    }

    @Test
    fun agreedDealsListTheAmountsPerProduct() {
        val activity = open(serverPickupKey()).get()
        waitFor("the pickup") { activity.lastState?.routeName != null }

        activity.clickMenu(R.id.aAgreedDeals)

        val dialog = { activity.supportFragmentManager.findFragmentByTag("agreed_deals") as? DialogFragment }
        waitFor("the deals") { dialog()?.dialog?.window?.decorView?.let { findText(it, "Used cooking oil: 40") } == true }
        assertTrue(findText(dialog()!!.dialog!!.window!!.decorView, "Fresh frying oil 10 l: 2"))
    }

    private fun findText(view: android.view.View, text: String): Boolean = when (view) {
        is TextView -> view.text.toString().contains(text)
        is android.view.ViewGroup -> (0 until view.childCount).any { findText(view.getChildAt(it), text) }
        else -> false
    }
}
