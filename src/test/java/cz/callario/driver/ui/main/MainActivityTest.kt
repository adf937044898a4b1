/*
 * Drives MainActivity under Robolectric through launch, login, logout and relaunch, starting a
 * dispatcher server in each test that needs one and stopping it in tearDown. logIn uses the real
 * login fragment: it answers the file picker with a content URI for the certificate, types the
 * password and taps login. waitUntil polls a condition while idling the main looper, so results
 * from network and database threads get delivered. The delete-flag tests start the server from a
 * copy of its directory with the seed's flag switched on. They run the session service by hand so
 * its sync records the flag, then check the locked login or the wipe.
 */
package cz.callario.driver.ui.main

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import com.github.salomonbrys.kodein.instance
import cz.callario.dispatcher.DispatcherServer
import cz.callario.driver.R
import cz.callario.driver.documents.domain.usecase.ConvertViewToBase64UseCase
import cz.callario.driver.globalDependencyGraph
import cz.callario.driver.startOnAppPort
import cz.callario.driver.model.data.sharedpref.SharedPreferencesManager
import cz.callario.driver.model.session.InstanceSession
import cz.callario.driver.model.session.SessionAndroidService
import cz.callario.driver.notification.domain.MarkNotificationAsReadUseCase
import cz.callario.driver.photo.domain.SendPremisePhotoUseCase
import cz.callario.driver.qr.domain.usecase.CompareQRCodeUseCase
import cz.callario.driver.signatures.domain.usecase.SendDriverSignatureUseCase
import cz.callario.driver.ui.main.login.LoginFragment
import okhttp3.internal.tls.OkHostnameVerifier
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.ConscryptMode
import org.robolectric.fakes.RoboMenuItem
import standin.keystore.AndroidKeyStoreProvider
import java.io.File
import java.security.Permission
import java.util.Locale
import javax.net.ssl.HttpsURLConnection

/**
 * The start and the login, from the launcher activity through the app's own graph against the
 * replacement dispatcher server. Conscrypt stays off: as a first provider it breaks the JDK's TLS,
 * which the server runs on.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class MainActivityTest {

    companion object {
        val DRIVER_P12 = File(DispatcherServer.DIR, "certs/driver.p12").absoluteFile
        const val PASSWORD = "driver123"

        @BeforeClass @JvmStatic
        fun setUpHost() {
            // Android's platform hostname verifier; the JDK's default refuses every host
            HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier)
            // Installed once per class, before any test logs in.
            AndroidKeyStoreProvider.install()
        }
    }

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: DispatcherServer
    private lateinit var controller: ActivityController<MainActivity>
    private val activity get() = controller.get()
    /**
     * Saved before any test runs, so tearDown can restore it.
     */
    private val locale = Locale.getDefault()

    @Before
    fun setUp() {
        // Grants every permission the login screen asks for up front; the permission test denies
        // one again.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA)
    }

    @After
    fun tearDown() {
        // Only tests that called startServer have a server to stop.
        if (::server.isInitialized) server.stop()
        // A courier's country sets the JVM-wide default locale
        Locale.setDefault(locale)
    }

    private fun startServer(deleteFlag: Boolean = false) {
        // Without the flag the server uses its own directory; with it, the certificates and a seed
        // with deleteDbAndCertificate set to true go into the app's cache directory, overwriting
        // any earlier copy.
        val dir = if (!deleteFlag) File(DispatcherServer.DIR) else File(app.cacheDir, "dispatcher").apply {
            File(DispatcherServer.DIR, "certs").copyRecursively(File(this, "certs"), overwrite = true)
            File(this, "seed.json").writeText(File(DispatcherServer.DIR, "seed.json").readText()
                    .replace("\"deleteDbAndCertificate\": false", "\"deleteDbAndCertificate\": true"))
        }
        server = startOnAppPort(dir)
    }

    private fun launch() {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Work done on the network and database threads comes back to the main looper. */
    private fun waitUntil(condition: () -> Boolean) {
        // A 20-second budget, checked before each 20 ms sleep; running out throws "timed out" and
        // fails the test.
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
            // Idling after each sleep runs the callbacks posted meanwhile before the condition is
            // checked again.
            idle()
        }
    }

    /**
     * Null once the login screen has been replaced.
     */
    private fun loginFragment() = activity.supportFragmentManager.findFragmentByTag("login") as LoginFragment?
    private fun <T : View> view(id: Int) = loginFragment()!!.requireView().findViewById<T>(id)
    private val session get() = globalDependencyGraph().instance<InstanceSession>()

    /** Picks the certificate the way the file picker hands it back, types the password, taps login. */
    private fun logIn(password: String, pickCertificate: Boolean = true) {
        // Skipped when the certificate is already remembered and its chooser is hidden.
        if (pickCertificate) {
            view<Button>(R.id.vChooseCertButton).performClick()
            // The chooser's intent is taken from the activity's started-for-result record and
            // answered with a FileProvider URI for the certificate, as the system picker would
            // answer.
            val picker = shadowOf(activity).nextStartedActivityForResult.intent
            val uri = FileProvider.getUriForFile(app, "cz.callario.driver.provider", DRIVER_P12)
            shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(uri))
            idle()
        }
        view<EditText>(R.id.vPassword).setText(password)
        view<Button>(R.id.vLoginButton).performClick()
        idle()
    }

    /**
     * Null when no fragment has that tag or its dialog does not exist yet.
     */
    private fun shownDialog(tag: String) =
            (activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?)?.dialog as AlertDialog?

    @Test
    fun appStartsToTheLoginScreen() {
        launch()

        assertNotNull(loginFragment())
        // Before a certificate is picked, its container is visible and login is disabled.
        assertTrue(view<View>(R.id.vUserCertContainer).visibility == View.VISIBLE)
        assertFalse(view<Button>(R.id.vLoginButton).isEnabled)
    }

    @Test
    fun grantingThePermissionsInTheSystemDialogOffersTheLogin() {
        // A single denied permission switches the login button to the no-permissions text.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        launch()
        assertEquals(app.getString(R.string.fragment_login_login_button_no_permissions), view<Button>(R.id.vLoginButton).text.toString())

        val request = shadowOf(activity).lastRequestedPermission
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        // A fresh IntArray is all zeros, which is PackageManager.PERMISSION_GRANTED, so the result
        // reports every requested permission as granted.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size))
        idle()

        assertEquals(app.getString(R.string.fragment_login_login_button), view<Button>(R.id.vLoginButton).text.toString())
    }

    @Test
    fun loginWithTheRightPasswordReachesTheLoggedInScreen() {
        startServer()
        launch()

        logIn(PASSWORD)
        // The login fragment's removal marks the switch to the logged-in screen.
        waitUntil { loginFragment() == null }

        assertNotNull(activity.supportFragmentManager.findFragmentByTag("daily_pickups"))
        // the session, once initialised from the stored configuration, leads to the logged user's remote config
        waitUntil { activity.viewModel!!.remoteConfigIsPopulated }
        // the application's bindings that need the session's ApiService or Premises resolve through its graph
        val graph = session.dependencyGraph()!!
        // Each lookup throws if its binding cannot be built from the session graph, so resolving
        // it is the whole check.
        graph.instance<SendDriverSignatureUseCase>()
        graph.instance<CompareQRCodeUseCase>()
        graph.instance<SendPremisePhotoUseCase>()
        graph.instance<MarkNotificationAsReadUseCase>()
        graph.instance<ConvertViewToBase64UseCase>()
    }

    @Test
    fun aCzechCourierSeesTheDailyPickupsInCzech() {
        startServer() // the seed's courier country is CZ
        launch()
        logIn(PASSWORD)
        // Waits for the toolbar title in Czech; before the toolbar exists, the safe call yields
        // "null", which keeps the wait going.
        waitUntil { activity.findViewById<TextView>(R.id.vToolbarTitle)?.text.toString() == "Denní svozy" }

        val menu = activity.findViewById<Toolbar>(R.id.vToolbar).menu
        assertEquals("Odhlásit se", menu.findItem(R.id.aLogout).title.toString())
        assertEquals("Synchronizovat", menu.findItem(R.id.aSync).title.toString())
    }

    @Test
    fun wrongPasswordShowsTheErrorDialogAndStays() {
        startServer()
        launch()

        logIn("wrong")
        waitUntil { shownDialog("error_dialog") != null }

        assertEquals(app.getString(R.string.fragment_login_error_login_failed),
                shownDialog("error_dialog")!!.findViewById<TextView>(android.R.id.message).text.toString())
        // A failed login leaves no session graph behind.
        assertNull(session.dependencyGraph())
        assertNotNull(loginFragment())
    }

    @Test
    fun logoutReturnsToLogin() {
        startServer()
        launch()
        logIn(PASSWORD)
        waitUntil { loginFragment() == null }

        // Takes the same path as tapping logout in the toolbar menu.
        activity.onOptionsItemSelected(RoboMenuItem(R.id.aLogout))
        // Waits for the login fragment's view, not only for the fragment.
        waitUntil { loginFragment()?.view != null }

        assertNull(session.dependencyGraph())
        assertNull(activity.supportFragmentManager.findFragmentByTag("daily_pickups"))
    }

    @Test
    fun afterTheAppIsCreatedAgainTheUsernameIsRememberedAndOnlyThePasswordAsked() {
        startServer()
        launch()
        logIn(PASSWORD)
        waitUntil { loginFragment() == null }

        // A new process: the session is not kept, the stored configuration is
        controller.pause().stop().destroy()
        // Ends the session as a new process would, while the stored configuration stays.
        session.destroySession().blockingAwait()
        launch()
        waitUntil { view<TextView>(R.id.vUserName).text.isNotEmpty() }

        assertEquals("Route Brno 1", view<TextView>(R.id.vUserName).text.toString())
        // With the certificate chooser hidden, only the password is asked, so logIn skips picking.
        assertEquals(View.GONE, view<View>(R.id.vUserCertContainer).visibility)
        logIn(PASSWORD, pickCertificate = false)
        waitUntil { loginFragment() == null }
        assertNotNull(session.dependencyGraph())
    }

    @Test
    fun theServersDeleteFlagLocksTheLogin() {
        startServer(deleteFlag = true)
        launch()
        logIn(PASSWORD)
        waitUntil { loginFragment() == null }
        // Android starts the session service, whose first synchronisation records the server's flag
        val service = shadowOf(app).nextStartedService
        assertEquals(SessionAndroidService::class.java.name, service.component!!.className)
        // Start with flags 0 and start id 1, which runs the service's first synchronisation.
        Robolectric.buildService(SessionAndroidService::class.java, service).create().startCommand(0, 1)
        waitUntil { globalDependencyGraph().instance<SharedPreferencesManager>().loadBoolean("deleted_db_and_cert") == true }

        activity.onOptionsItemSelected(RoboMenuItem(R.id.aLogout))
        // Logging out with the flag stored brings up the deleted dialog, and the login inputs stay
        // disabled.
        waitUntil { shownDialog("db_and_cert_deleted_dialog") != null }

        assertEquals(app.getString(R.string.dialog_message_db_deleted),
                shownDialog("db_and_cert_deleted_dialog")!!.findViewById<TextView>(android.R.id.message).text.toString())
        assertFalse(view<EditText>(R.id.vPassword).isEnabled)
        assertFalse(view<Button>(R.id.vLoginButton).isEnabled)
    }

    @Test
    fun confirmingTheListsWipeDialogDeletesTheDatabaseAndTheCertificateCopy() {
        startServer(deleteFlag = true)
        launch()
        logIn(PASSWORD)
        waitUntil { loginFragment() == null }
        // Login keeps a copy of the certificate in the app's files directory; the test later
        // checks that it is gone.
        assertTrue(File(app.filesDir, "driver.p12").exists())
        // the first synchronisation runs behind the full-screen sync screen and records the server's flag
        controller.pause().stop()
        Robolectric.buildService(SessionAndroidService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        waitUntil { globalDependencyGraph().instance<SharedPreferencesManager>().loadBoolean("deleted_db_and_cert") == true }
        controller.restart().resume()
        waitUntil { shownDialog("db_and_cert_deleted_dialog_tag") != null }

        // the app ends its process after the wipe: the test's JVM refuses that exit
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) {}
            override fun checkExit(status: Int) = throw SecurityException("exit")
        })
        // The security manager allows every permission except exit, which throws; the catch
        // swallows that throw and finally removes the manager again.
        try {
            shownDialog("db_and_cert_deleted_dialog_tag")!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            idle()
        } catch (expected: SecurityException) {
        } finally {
            System.setSecurityManager(null)
        }

        // Realm's default file and the certificate copy must both be gone once the confirmation
        // has run.
        assertFalse(File(app.filesDir, "default.realm").exists())
        assertFalse(File(app.filesDir, "driver.p12").exists())
    }
}
