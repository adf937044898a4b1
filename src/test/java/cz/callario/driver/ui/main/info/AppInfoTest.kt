/*
 * Opens the app info screen after a real login, against a dispatcher server started from a
 * temporary copy of its directory with developer options allowed in the seed. The app's requests
 * have their port rewritten to a local relay socket. The relay opens one server connection per
 * client and pipes bytes both ways on daemon threads, delaying only the server's answers by
 * delayMs. openAppInfo logs in, creates the session service, waits until the remote config allows
 * developer options and opens app info from the main activity's menu. The tests then exercise the
 * timeout switch and the driver signature flow.
 */
package cz.callario.driver.ui.main.info

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.DialogFragment
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.instance
import cz.callario.dispatcher.DispatcherServer
import cz.callario.driver.ApplicationImpl
import cz.callario.driver.R
import cz.callario.driver.globalDependencyGraph
import cz.callario.driver.model.auth.AuthManager
import cz.callario.driver.model.data.DatabaseManager
import cz.callario.driver.model.data.sharedpref.SharedPreferencesManager
import cz.callario.driver.model.features.remoteconfig.RemoteConfigManager
import cz.callario.driver.model.net.ApiService
import cz.callario.driver.model.session.InstanceSession
import cz.callario.driver.model.session.SessionAndroidService
import cz.callario.driver.model.sync.SyncService
import cz.callario.driver.signatures.system.SignaturesActivity
import cz.callario.driver.startOnAppPort
import cz.callario.driver.ui.main.MainActivity
import okhttp3.OkHttpClient
import okhttp3.internal.tls.OkHostnameVerifier
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import standin.keystore.AndroidKeyStoreProvider
import java.io.File
import java.net.ServerSocket
import java.net.Socket
import java.net.SocketTimeoutException
import java.nio.file.Files
import javax.net.ssl.HttpsURLConnection
import kotlin.concurrent.thread
import cz.callario.driver.waitFor

/**
 * The app info screen, opened from the launcher's menu, against the server (its configuration names
 * its own address; the app reaches it through a relay that can slow the line down) with the
 * developer options allowed; from there the driver signature screen.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = AppInfoTest.App::class)
class AppInfoTest {

    /** The app with its dispatcher calls sent through the relay. */
    class App : ApplicationImpl() {
        override fun registerNetworkInterceptors(okBuilder: OkHttpClient.Builder) {
            // Only the URL's port is changed, to the relay's; host and path stay, so the TLS
            // connection runs through the relay, which forwards raw bytes.
            okBuilder.addInterceptor { it.proceed(it.request().newBuilder().url(it.request().url.newBuilder().port(relay.localPort).build()).build()) }
        }
    }

    companion object {
        private lateinit var server: DispatcherServer
        private lateinit var relay: ServerSocket
        /**
         * Volatile because the test thread writes it and the pipe threads read it.
         */
        @Volatile private var delayMs = 0L

        @BeforeClass @JvmStatic
        fun startServer() {
            HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier)
            AndroidKeyStoreProvider.install()
            // Port 0 lets the system pick a free port, which the interceptor reads back via
            // localPort.
            relay = ServerSocket(0)
            val dir = Files.createTempDirectory("dispatcher").toFile()
            // The copy keeps the seed change out of the shared server directory.
            File(DispatcherServer.DIR).copyRecursively(dir)
            val seed = File(dir, "seed.json")
            seed.writeText(seed.readText().replace("\"allowDeveloperOptions\": false", "\"allowDeveloperOptions\": true"))
            server = startOnAppPort(dir)
            // When the relay is closed, accept throws and the loop breaks.
            thread(isDaemon = true) {
                while (!relay.isClosed) {
                    val client = try { relay.accept() } catch (e: Exception) { break }
                    // Each accepted client gets its own connection to the server's fixed port.
                    val upstream = Socket("localhost", DispatcherServer.PORT)
                    // Only the server-to-client direction is delayed.
                    pipe(upstream, client, delayed = true)
                    pipe(client, upstream, delayed = false)
                }
            }
        }

        /** Copies one direction of a connection; the server's answers wait [delayMs] first. */
        private fun pipe(from: Socket, to: Socket, delayed: Boolean) = thread(isDaemon = true) {
            val buffer = ByteArray(16384)
            try {
                while (true) {
                    val n = from.getInputStream().read(buffer)
                    // A negative count means the sender closed its stream.
                    if (n < 0) break
                    // The delay is applied per chunk read, so an answer arriving in three chunks
                    // with delayMs 500 waits 1.5 seconds in total.
                    if (delayed && delayMs > 0) Thread.sleep(delayMs)
                    to.getOutputStream().write(buffer, 0, n)
                }
            } catch (e: Exception) {
            } finally {
                // Closing both sockets also ends the opposite pipe, whose read then fails.
                from.close(); to.close()
            }
        }

        @AfterClass @JvmStatic
        fun stopServer() {
            // Closing the relay first ends its accept loop before the server goes away.
            relay.close()
            server.stop()
        }
    }

    private lateinit var service: ServiceController<SessionAndroidService>
    private lateinit var session: Kodein

    @After
    fun stopService() {
        service.destroy()
    }

    /** Logs the driver in, waits for the session's first sync and opens app info from the launcher's menu. */
    private fun openAppInfo(): AppInfoActivity {
        var loggedIn = false
        // The same login as BackgroundJobsTest: chained after database init, with errors rethrown
        // on the Rx thread.
        globalDependencyGraph().instance<DatabaseManager>().waitForInit()
                .andThen(globalDependencyGraph().instance<AuthManager>().login(AuthManager.Request(
                        File(DispatcherServer.DIR, "certs/driver.p12").absolutePath, "driver123")))
                .subscribe({ loggedIn = true }, { throw it })
        waitFor("login") { loggedIn }
        // The session's first sync fetches the remote config
        service = Robolectric.buildService(SessionAndroidService::class.java).create()
        // Taken after the service is created; checkNotNull fails the test if login left no session
        // graph.
        session = checkNotNull(globalDependencyGraph().instance<InstanceSession>().dependencyGraph())
        // runCatching treats any exception, such as a config not loaded yet, as false, so the wait
        // keeps polling.
        waitFor("remote config") { runCatching { session.instance<RemoteConfigManager>().data.allowDeveloperOptions }.getOrDefault(false) }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        // The menu click only records the started intent; app info is then built from that intent.
        shadowOf(main).clickMenuItem(R.id.aAppInfo)
        val info = Robolectric.buildActivity(AppInfoActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return info
    }

    @Test
    fun appInfoShowsDriverAndServerAndTheTimeoutTestMakesTheNextSyncTimeOut() {
        val info = openAppInfo()

        assertEquals(info.getString(R.string.menu_app_info), info.supportActionBar!!.title.toString())
        // the seed's courier is Czech
        assertEquals("Řidič: Route Brno 1 (1)", info.findViewById<TextView>(R.id.vDriver).text.toString())
        // The shown address keeps the server's port, not the relay's, because only the interceptor
        // rewrites the port.
        assertEquals("Server: https://localhost:${DispatcherServer.PORT}/api/v1/", info.findViewById<TextView>(R.id.vServerAddress).text.toString())
        assertEquals(View.VISIBLE, info.findViewById<View>(R.id.vSignature).visibility)
        val timeoutTest = info.findViewById<SwitchCompat>(R.id.vTimeoutTest)
        assertEquals(View.VISIBLE, timeoutTest.visibility)

        // On a line answering in half a second the next sync times out, and with the switch off syncs again
        delayMs = 500
        val sync = globalDependencyGraph().instance<SyncService>()
        fun state() = sync.observeState().blockingFirst()
        // The switch is turned on before the sync; with answers held for 500 ms, the sync then
        // fails with SocketTimeoutException.
        timeoutTest.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        sync.triggerSync("all")
        waitFor("the sync timed out") { state().throwable is SocketTimeoutException }
        assertTrue(timeoutTest.isChecked)
        // With the switch off and the same delay, the next sync is expected to finish without
        // error.
        timeoutTest.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        sync.triggerSync("all")
        waitFor("the sync done") { state().throwable == null && !state().isSyncing }
        assertFalse(timeoutTest.isChecked)
        // delayMs lives in the companion, so it is reset for the other test.
        delayMs = 0
    }

    @Test
    fun replacedDriverSignatureIsUploadedAndThenLockedAgainstChanges() {
        val info = openAppInfo()
        info.findViewById<View>(R.id.vSignature).performClick()
        val screen = Robolectric.buildActivity(SignaturesActivity::class.java, shadowOf(info).nextStartedActivity).setup().get()
        val notFound = screen.findViewById<View>(R.id.vSignatureNotFound)
        // Before any upload, the screen shows that no signature exists.
        waitFor("no signature shown") { notFound.visibility == View.VISIBLE }

        screen.findViewById<View>(R.id.vSignatureChange).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = screen.supportFragmentManager.findFragmentByTag("signature_dialog") as DialogFragment
        // Confirming the signature dialog saves the drawing and starts its upload.
        dialog.dialog!!.findViewById<View>(R.id.vButtonConfirm).performClick()
        val preferences = session.instance<SharedPreferencesManager>()
        // Both the stored sent flag and the hidden not-found view must hold before the server is
        // queried.
        waitFor("signature sent") { preferences.loadBoolean("driver_signature_sent", false) == true && notFound.visibility == View.GONE }
        // Read back from the server to check that the upload was stored there.
        val uploaded = session.instance<ApiService>().getUserConfiguration(true).blockingGet().configuration.driverSignature
        // On failure the assertion message shows the uploaded value.
        assertTrue(uploaded.orEmpty(), uploaded!!.startsWith("data:image/png;base64,"))

        // A saved signature locks changes until the server allows them again: delete does nothing
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.vSignatureLocked).visibility)
        // Delete is tapped while the signature is locked.
        screen.findViewById<View>(R.id.vSignatureDelete).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The saved file stays in the app's "signatures" directory, and the not-found view stays
        // hidden.
        assertTrue(File(screen.getDir("signatures", 0), "driver_signature.png").exists())
        assertEquals(View.GONE, notFound.visibility)
    }
}
