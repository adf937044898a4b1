/*
 * Runs the logged-in session's background work against a dispatcher server that starts once per
 * class. An interceptor in the application subclass records every outgoing request into a shared
 * list. Each test first calls loginAndStart, which clears that list, logs in once the database is
 * initialised, creates the session service and waits for the first sync. The tests then poll the
 * recorded requests and the Realm contents with waitFor. After each test the session service
 * controller and any WorkManager delegate the test set are torn down, so the next test starts from
 * the process's own state.
 */
package cz.callario.driver.model.session

import android.app.NotificationManager
import android.location.Location
import android.os.Looper
import android.view.View
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.instance
import cz.callario.dispatcher.DispatcherServer
import cz.callario.driver.ApplicationImpl
import cz.callario.driver.R
import cz.callario.driver.datamodel.persisted.PendingSync
import cz.callario.driver.datamodel.persisted.remote.DailyPickup
import cz.callario.driver.datamodel.persisted.remote.Event
import cz.callario.driver.globalDependencyGraph
import cz.callario.driver.model.data.sharedpref.SharedPreferencesManager
import cz.callario.driver.model.auth.AuthManager
import cz.callario.driver.model.data.DatabaseManager
import cz.callario.driver.model.data.db.DailyPickups
import cz.callario.driver.model.location.LocationService
import cz.callario.driver.model.sync.SyncService
import cz.callario.driver.startOnAppPort
import cz.callario.driver.ui.main.MainActivity
import cz.callario.driver.ui.main.info.AppInfoActivity
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import okhttp3.OkHttpClient
import okhttp3.internal.tls.OkHostnameVerifier
import okio.Buffer
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import standin.keystore.AndroidKeyStoreProvider
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import javax.net.ssl.HttpsURLConnection
import cz.callario.driver.realm
import cz.callario.driver.waitFor

/**
 * What runs behind the screens once the driver is logged in: the session service's notification,
 * the event log upload and the GPS tracking, against the replacement dispatcher server.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = BackgroundJobsTest.RecordingApp::class)
class BackgroundJobsTest {

    /** The app with every request and its body recorded. */
    class RecordingApp : ApplicationImpl() {
        /**
         * A network interceptor sees each request as it goes onto the wire, so the recorded entry
         * holds the final method, URL and body.
         */
        override fun registerNetworkInterceptors(okBuilder: OkHttpClient.Builder) {
            okBuilder.addNetworkInterceptor { chain ->
                val request = chain.request()
                // The body is written into a throwaway buffer and read back as UTF-8; a request
                // without a body records an empty string, so the entry still reads "METHOD url ".
                val body = Buffer().also { request.body?.writeTo(it) }.readUtf8()
                // Tests match substrings of these entries, for example a POST whose entry contains
                // both "send-event" and an event type.
                requests.add("${request.method} ${request.url} $body")
                chain.proceed(request)
            }
        }
    }

    companion object {
        /**
         * Copy-on-write because the interceptor adds entries from OkHttp's threads while the test
         * thread reads them with any; entries stay across tests until loginAndStart clears the
         * list.
         */
        val requests: MutableList<String> = CopyOnWriteArrayList()
        private lateinit var server: DispatcherServer
        /**
         * The client certificate the login uses, resolved inside the dispatcher server's
         * directory.
         */
        private val DRIVER_P12 = File(DispatcherServer.DIR, "certs/driver.p12").absolutePath

        @BeforeClass @JvmStatic
        fun startServer() {
            // OkHttp's hostname verifier becomes the JVM default for the HTTPS connections to the
            // local server.
            HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier)
            // Installed once per class, before the server starts and before any login.
            AndroidKeyStoreProvider.install()
            server = startOnAppPort()
        }

        @AfterClass @JvmStatic
        fun stopServer() = server.stop()
    }

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Resolved from the global graph on each access, never cached in the test.
     */
    private val syncService: SyncService get() = globalDependencyGraph().instance()
    private var service: ServiceController<SessionAndroidService>? = null

    @After
    fun stopService() {
        service?.destroy()
        // Drops the delegate that the worker test installs, so later tests do not get that test's
        // WorkManager instance.
        WorkManagerImpl.setDelegate(null)
    }

    /** Logs the driver in, starts the session service and waits for the first full sync. */
    private fun loginAndStart(): Kodein {
        // Clearing first makes the "first sync" wait below react only to requests sent after this
        // login.
        requests.clear()
        var done = false
        // The login is chained after the database's initialisation; an error is rethrown on the Rx
        // thread, and the flag is only read through waitFor's polling.
        globalDependencyGraph().instance<DatabaseManager>().waitForInit()
                .andThen(globalDependencyGraph().instance<AuthManager>().login(AuthManager.Request(DRIVER_P12, "driver123")))
                .subscribe({ done = true }, { throw it })
        waitFor("login") { done }
        // Creating the service starts the session's background jobs, including the first sync.
        service = Robolectric.buildService(SessionAndroidService::class.java).create()
        // Both conditions are needed: a remote-config request must have been seen, and the latest
        // sync state must not be syncing; checking only the state could pass before the sync had
        // begun.
        waitFor("first sync") { requests.any { it.contains("remote-config") } && !syncService.observeState().blockingFirst().isSyncing }
        // The session's own graph exists only after login; checkNotNull fails the test at once if
        // it is missing.
        return checkNotNull(globalDependencyGraph().instance<InstanceSession>().dependencyGraph())
    }

    /**
     * Throws if the sync stored no daily pickup.
     */
    private fun pickupKey() = realm { it.where(DailyPickup::class.java).findAll().first().key }

    /**
     * Only completion ends the wait; emitted values are ignored and an error is rethrown.
     */
    private fun Observable<*>.run() {
        var done = false
        subscribe({}, { throw it }, { done = true })
        waitFor("operation") { done }
    }

    @Test
    fun sessionServiceRunsInTheForegroundWithItsNotification() {
        loginAndStart()

        val shadow = shadowOf(service!!.get())
        // The foreground id and channel the session service is expected to use.
        assertEquals(1000, shadow.lastForegroundNotificationId)
        val notification = checkNotNull(shadow.lastForegroundNotification)
        assertEquals("service_notification_channel", notification.channelId)
        val manager = app.getSystemService(NotificationManager::class.java)
        // The channel must also be registered with the notification manager, not only named on the
        // notification.
        assertNotNull(manager.getNotificationChannel("service_notification_channel"))

        // Destroyed and nulled here so the @After hook skips it; the shadow keeps the stop state
        // for the check below.
        service!!.destroy()
        service = null
        assertTrue(shadow.isForegroundStopped)
    }

    @Test
    fun pickupBeginAndEndEventsReachTheServerAndLeaveTheLocalLog() {
        val graph = loginAndStart()
        val pickups = graph.instance<DailyPickups>()
        val key = pickupKey()

        // Opening the pickup records a begin event; the wait then looks for its upload as a POST
        // to the event endpoint.
        pickups.openDailyPickup(key).run()
        waitFor("begin event sent") { requests.any { it.startsWith("POST") && it.contains("send-event") && it.contains(Event.TYPE_PICKUP_BEGIN) } }
        pickups.closeDailyPickup(key).run()
        waitFor("end event sent") { requests.any { it.contains("send-event") && it.contains(Event.TYPE_PICKUP_END) } }

        // Once both uploads succeed, the events are removed from the local Realm log, so an empty
        // table means nothing is left pending.
        waitFor("local log emptied") { realm { it.where(Event::class.java).findAll().isEmpty() } }
    }

    @Test
    fun positionIsQueuedOnlyWhilePickupIsInProgressAndReachesTheServer() {
        // Play Services can't run here: the run sets the position through the service's stream
        val positions = PublishSubject.create<LocationService.LocationContainer>()
        val locationService = globalDependencyGraph().instance<LocationService>()
        // The private cached stream is replaced by reflection with the hidden subject; this must
        // happen before loginAndStart so the session subscribes to the subject.
        LocationService::class.java.getDeclaredField("cachedLocationObservable").apply { isAccessible = true }
                .set(locationService, positions.hide())
        val graph = loginAndStart()
        // Fixed coordinates let the uploaded request be found by its latitude text.
        val location = Location("gps").apply { latitude = 49.1951; longitude = 16.6068; time = System.currentTimeMillis() }

        // With no pickup open, this position must not create a location entry in PendingSync;
        // idling the main looper lets the emission be handled before the check.
        positions.onNext(LocationService.LocationContainer(location))
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(realm { it.where(PendingSync::class.java).equalTo("resource", PendingSync.RESOURCE_LOCATION).findAll().isNotEmpty() })

        // Opening a pickup, and idling so the session sees it, turns position queueing on.
        graph.instance<DailyPickups>().openDailyPickup(pickupKey()).run()
        shadowOf(Looper.getMainLooper()).idle()
        // The same position is sent again, now with the pickup in progress.
        positions.onNext(LocationService.LocationContainer(location))

        waitFor("position sent") { requests.any { it.contains("send-position") && it.contains("49.1951") } }
        // The whole PendingSync queue is expected to empty after the upload.
        waitFor("queue emptied") { realm { it.where(PendingSync::class.java).findAll().isEmpty() } }
    }

    @Test
    fun sendLogSubmitsTheSentryLogAtMostOnceIn12Hours() {
        val preferences = loginAndStart().instance<SharedPreferencesManager>()
        val info = Robolectric.buildActivity(AppInfoActivity::class.java).setup().get()
        val sendLog = info.findViewById<View>(R.id.vSendLog)

        sendLog.performClick()
        // The stored timestamp, read as 0 when missing, becomes positive once the log has been
        // submitted.
        waitFor("log submitted") { (preferences.loadLong("last_sentry_submit_timestamp", 0) ?: 0) > 0 }
        val submitted = preferences.loadLong("last_sentry_submit_timestamp", 0)
        // The pause ensures that a second submit would store a different millisecond timestamp, so
        // the equality check below can tell the two apart.
        Thread.sleep(10)
        sendLog.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // An unchanged timestamp shows that the second click, within 12 hours, submitted nothing.
        assertEquals(submitted, preferences.loadLong("last_sentry_submit_timestamp", 0))
    }

    @Test
    fun dailyPickupsListSchedulesTheSentryLogWorkerThatSubmitsAtMostOnceIn12Hours() {
        val preferences = loginAndStart().instance<SharedPreferencesManager>()
        // WorkManager runs its work on the calling threads, in a fresh instance (the process keeps the first one
        // made); Robolectric leaves the application's process name unset, Android names it after the package
        val configuration = Configuration.Builder().setDefaultProcessName(app.packageName)
                .setExecutor { it.run() }.setTaskExecutor { it.run() }.build()
        // WorkManager.getInstance returns this delegate, built with the inline executors, until
        // the @After hook clears it.
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, configuration, WorkManagerTaskExecutor(configuration.taskExecutor), true))
        // Showing the main activity's daily pickups list is what enqueues the worker.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        // single() also asserts that exactly one work info exists under the unique name.
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("SubmitSentryLogsWorkerName").get().single()
        assertTrue(work.tags.contains("SubmitSentryLogsWorkerTag"))
        val submitted = preferences.loadLong("last_sentry_submit_timestamp", 0)!!
        assertTrue(submitted > 0)
        // The list shown again runs the worker again: nothing within 12 hours, again after them
        main.recreate()
        // Recreating the activity shows the list again; within the 12 hours the timestamp must
        // stay the same.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(submitted, preferences.loadLong("last_sentry_submit_timestamp", 0))
        // Moves the stored time to 12 hours and 1 ms before the first submit, that is submitted −
        // 43,200,000 − 1, just outside the window.
        preferences.saveLong("last_sentry_submit_timestamp", submitted - 12 * 3600_000L - 1)
        main.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        // Passes only if the worker ran again: a fresh timestamp is at least submitted, while the
        // rewound value stays 43,200,001 ms below it.
        assertTrue(preferences.loadLong("last_sentry_submit_timestamp", 0)!! >= submitted)
    }
}
