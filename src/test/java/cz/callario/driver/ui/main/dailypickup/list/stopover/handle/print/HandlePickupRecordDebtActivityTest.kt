/*
 * Runs the debt screen against a local dispatcher server. The test logs in with the driver's
 * certificate, lets the session service sync, opens the delivery of the stop whose premise has a
 * debt, then pays part of that debt on the screen. The server starts once for the class and is
 * shared by all tests. The session service is destroyed after each test, so every test starts
 * without a running service.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.github.salomonbrys.kodein.instance
import cz.callario.dispatcher.DispatcherServer
import cz.callario.driver.R
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Stopover
import cz.callario.driver.globalDependencyGraph
import cz.callario.driver.model.auth.AuthManager
import cz.callario.driver.model.data.DatabaseManager
import cz.callario.driver.model.delivery.DeliverySession
import cz.callario.driver.model.session.InstanceSession
import cz.callario.driver.model.session.SessionAndroidService
import cz.callario.driver.model.sync.SyncService
import cz.callario.driver.startOnAppPort
import cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.handledebt.HandlePickupRecordDebtActivity
import io.reactivex.Completable
import io.realm.Realm
import okhttp3.internal.tls.OkHostnameVerifier
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.ConscryptMode
import standin.keystore.AndroidKeyStoreProvider
import java.io.File
import java.math.BigDecimal
import javax.net.ssl.HttpsURLConnection
import cz.callario.driver.await
import cz.callario.driver.waitFor

/** The debt screen shows the stopover's debt and writes the paid amount into the delivery. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class HandlePickupRecordDebtActivityTest {

    companion object {
        /**
         * Set once before the first test and stopped after the last.
         */
        private lateinit var server: DispatcherServer

        @BeforeClass @JvmStatic
        fun startServer() {
            // Both are done before the server starts, so the HTTPS connections the tests make use
            // OkHttp's hostname verifier and find the installed key store provider.
            HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier)
            AndroidKeyStoreProvider.install()
            server = startOnAppPort()
        }

        @AfterClass @JvmStatic
        fun stopServer() = server.stop()
    }

    private var service: ServiceController<SessionAndroidService>? = null

    @After
    fun stopService() {
        service?.destroy()
    }

    @Test
    fun paidDebtIsStoredInTheDeliveryAndTheScreenReturnsOk() {
        val graph = globalDependencyGraph()
        graph.instance<DatabaseManager>().waitForInit().await()
        graph.instance<AuthManager>().login(AuthManager.Request(File(DispatcherServer.DIR, "certs/driver.p12").absolutePath, "driver123")).await()
        service = Robolectric.buildService(SessionAndroidService::class.java).create()
        val syncService = graph.instance<SyncService>()
        // Both conditions are needed: the sync must have finished, and it must have brought the
        // premise with server id 102; until then stopoverKey() returns null.
        waitFor("first sync") { !syncService.observeState().blockingFirst().isSyncing && stopoverKey() != null }
        val session = checkNotNull(graph.instance<InstanceSession>().dependencyGraph())
        val deliverySession = session.instance<DeliverySession>()
        // The debt screen is built without an intent, so the delivery it shows must already be
        // open in the session.
        deliverySession.init(stopoverKey()!!).await()

        val controller = Robolectric.buildActivity(HandlePickupRecordDebtActivity::class.java).setup()
        val activity = controller.get()
        waitFor("debt shown") { activity.findViewById<TextView>(R.id.vDebtCurrency).text.isNotEmpty() }
        assertEquals("CZK", activity.findViewById<TextView>(R.id.vDebtCurrency).text.toString())
        // startsWith lets the screen add a decimal part or other formatting after 120.
        assertTrue(activity.findViewById<TextView>(R.id.vDebt).text.startsWith("120"))

        activity.findViewById<EditText>(R.id.vPaymentDebtAmount).setText("80")
        activity.findViewById<Button>(R.id.vConfirm).performClick()
        waitFor("screen closed") { activity.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // compareTo ignores scale, so a stored 80.00 still matches 80, which equals() would
        // reject.
        assertEquals(0, BigDecimal("80").compareTo(deliverySession.observe().blockingFirst().delivery!!.paidDebt))
    }

    /** The stopover of the premise with a debt (the server's "commitment") once synced. */
    private fun stopoverKey(): Long? {
        // Opens a Realm for the calling thread and closes it in finally, so no poll from waitFor
        // leaves an instance open.
        val realm = Realm.getInstance(globalDependencyGraph().instance<DatabaseManager>().getConfiguration())
        try {
            // Returns null until sync has stored a stop whose premise has server id 102.
            return realm.where(Stopover::class.java).findAll().firstOrNull { it.premise?.serverId == 102L }?.key
        } finally {
            realm.close()
        }
    }
}
