/*
 * Runs login, session start and the sync engine end to end against a local DispatcherServer over
 * HTTPS, using the app's real dependency graph. The companion object starts one server for the
 * whole class and holds a shared request log, which RecordingApp's network interceptor fills with
 * method and URL lines that the tests search. Every test begins with login, which waits for the
 * database, logs in and returns the session graph. Most tests then start SessionAndroidService and
 * poll the SyncService state until syncing has ended. After each test the service controller is
 * destroyed.
 */
package cz.callario.driver.model.sync

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.instance
import cz.callario.dispatcher.DispatcherServer
import cz.callario.driver.ApplicationImpl
import cz.callario.driver.datamodel.persisted.PendingSync
import cz.callario.driver.datamodel.persisted.remote.DailyPickup
import cz.callario.driver.datamodel.persisted.remote.Premise
import cz.callario.driver.datamodel.persisted.remote.Product
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Delivery
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Stopover
import cz.callario.driver.datamodel.persisted.remote.registers.PremiseColor
import cz.callario.driver.globalDependencyGraph
import cz.callario.driver.startOnAppPort
import cz.callario.driver.model.auth.AuthManager
import cz.callario.driver.model.data.DatabaseManager
import cz.callario.driver.model.data.db.PendingSynchronizations
import cz.callario.driver.model.data.sharedpref.SharedPreferencesManager
import cz.callario.driver.model.net.ApiService
import cz.callario.driver.model.session.InstanceSession
import cz.callario.driver.model.session.SessionAndroidService
import cz.callario.driver.ui.sync.SyncActivity
import io.reactivex.Completable
import okhttp3.OkHttpClient
import okhttp3.internal.tls.OkHostnameVerifier
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.android.controller.ServiceController
import standin.keystore.AndroidKeyStoreProvider
import java.io.File
import java.nio.file.Files
import java.util.concurrent.CopyOnWriteArrayList
import javax.net.ssl.HttpsURLConnection
import cz.callario.driver.await
import cz.callario.driver.realm
import cz.callario.driver.waitFor

/**
 * Login, session and the sync engine against the replacement dispatcher server, through the app's
 * own graph: AuthManager → InstanceSession → SessionAndroidService → SyncService → synchronizers.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = SyncEngineTest.RecordingApp::class)
class SyncEngineTest {

    /** The app with the request log hooked into its open interceptor hook. */
    class RecordingApp : ApplicationImpl() {
        /**
         * Each log entry is the method and the full URL with its query, which is what the tests
         * match with contains and startsWith.
         */
        override fun registerNetworkInterceptors(okBuilder: OkHttpClient.Builder) {
            okBuilder.addNetworkInterceptor { chain ->
                requests.add("${chain.request().method} ${chain.request().url}")
                // The request goes on unchanged: the hook only records it.
                chain.proceed(chain.request())
            }
        }
    }

    companion object {
        /**
         * Thread-safe because the interceptor adds entries from OkHttp's threads while the test
         * thread reads and clears them. It lives in the companion so the app instance Robolectric
         * builds writes to the same list the test reads.
         */
        val requests: MutableList<String> = CopyOnWriteArrayList()
        private lateinit var server: DispatcherServer
        /**
         * The driver certificate kept in the server's data directory; login passes its absolute
         * path.
         */
        private val DRIVER_P12 = File(DispatcherServer.DIR, "certs/driver.p12").absolutePath

        @BeforeClass @JvmStatic
        fun startServer() {
            // Makes HttpsURLConnection check host names with OkHttp's verifier as well.
            HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier)
            // Must run before the first app instance is built, because that app uses the Android
            // key store.
            AndroidKeyStoreProvider.install()
            // One server on the app's configured port serves every test;
            // serverDeleteFlagIsRecorded starts a second one beside it.
            server = startOnAppPort()
        }

        @AfterClass @JvmStatic
        fun stopServer() = server.stop()
    }

    /**
     * These are getters rather than stored values, so every access resolves from whatever graph is
     * current at that moment.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val session: InstanceSession get() = globalDependencyGraph().instance()
    private val syncService: SyncService get() = globalDependencyGraph().instance()

    /**
     * Clears the request log first, so a test only sees its own requests. checkNotNull fails the
     * test if login left no session graph.
     */
    private fun login(): Kodein {
        requests.clear()
        // As on a device, the database has opened before the driver has typed the password.
        globalDependencyGraph().instance<DatabaseManager>().waitForInit().await()
        // Login is awaited, so the session graph exists by the time the next line reads it.
        globalDependencyGraph().instance<AuthManager>().login(AuthManager.Request(DRIVER_P12, "driver123")).await()
        return checkNotNull(session.dependencyGraph())
    }

    /**
     * Null until a test starts the service, so teardown only destroys a service that was actually
     * created.
     */
    private var service: ServiceController<SessionAndroidService>? = null

    private fun startService() {
        // Only onCreate runs here, with no start command; the tests then expect syncing to begin
        // from it.
        service = Robolectric.buildService(SessionAndroidService::class.java).create()
    }

    @After
    fun stopService() {
        service?.destroy()
    }

    /**
     * Takes the first value observeState emits, which these polls treat as the current state.
     */
    private fun state() = syncService.observeState().blockingFirst()

    /**
     * The first wait also needs a remote-config request in the log, so an idle state from before
     * the sync began cannot pass it. The second wait makes sure syncing has ended again after
     * that.
     */
    private fun waitForSyncsDone() {
        waitFor("syncs") { !state().isSyncing && requests.any { it.contains("remote-config") } }
        waitFor("idle") { !state().isSyncing }
    }

    @Test
    fun loginCreatesSessionGraphAndStartsSessionService() {
        val graph = login()

        assertNotNull(graph.instance<ApiService>())
        // Login alone asks Android to start the session service; Robolectric records the intent
        // without running the service.
        assertEquals(SessionAndroidService::class.java.name,
                shadowOf(app).nextStartedService.component?.className)
    }

    @Test
    fun fullSyncFillsTheDatabaseFromTheServer() {
        login()
        startService()
        waitForSyncsDone()

        // The critical first sync shows the blocking screen, and closes it when done.
        val started = generateSequence { shadowOf(app).nextStartedActivity }.toList().reversed()
        // generateSequence drains every started activity until it gets null. The list is reversed
        // so the checks read as the opening launch followed by the one carrying EXTRA_STOP.
        assertEquals(listOf(SyncActivity::class.java.name, SyncActivity::class.java.name), started.map { it.component?.className })
        assertEquals(listOf(false, true), started.map { it.hasExtra(SyncActivity.EXTRA_STOP) })
        // The counts are what the server's seed serves. The stopovers, sorted by order, must point
        // at premises 101 and 102, which checks that the stopover-to-premise links were resolved.
        realm {
            assertEquals(1, it.where(DailyPickup::class.java).findAll().size)
            assertEquals(2, it.where(Stopover::class.java).findAll().size)
            assertEquals(2, it.where(Premise::class.java).findAll().size)
            assertEquals(3, it.where(Product::class.java).findAll().size)
            assertTrue(it.where(PremiseColor::class.java).findAll().isNotEmpty())
            assertEquals(listOf(101L, 102L), it.where(Stopover::class.java).findAll()
                    .sortedBy { s -> s.order }.map { s -> s.premise?.serverId })
        }
        // A finished, successful sync leaves no throwable in the state.
        assertNull(state().throwable)
    }

    @Test
    fun secondSyncAsksOnlyForWhatChangedSince() {
        login()
        startService()
        waitForSyncsDone()
        // Cleared after the first full sync, so only the second sync's requests are counted.
        requests.clear()

        syncService.triggerSyncRx("all").await()
        waitForSyncsDone()

        // Exactly one articles request, and it carries a date parameter: the second sync asks only
        // for what changed since the first.
        val articles = requests.filter { it.contains("/articles") }
        assertEquals(1, articles.size)
        assertTrue(articles[0], articles[0].contains("date="))
        assertTrue(requests.any { it.contains("/delivery-plan?date=") })

        // With a pickup open the driver syncs without the pickup plan.
        requests.clear()
        // The without_pickup_plan variant must still fetch changed articles but make no
        // delivery-plan request at all.
        syncService.triggerSyncRx("without_pickup_plan").await()
        waitForSyncsDone()
        assertTrue(requests.any { it.contains("/articles?date=") })
        assertFalse(requests.any { it.contains("/delivery-plan") })
        assertNull(state().throwable)
    }

    @Test
    fun pendingDeliveryIsUploadedAndMarkedDelivered() {
        val graph = login()
        startService()
        waitForSyncsDone()
        // Marks the first stopover handled inside a transaction and keeps only its key, which the
        // later queries use to find it again.
        val stopoverKey = realm { r ->
            val stopover = r.where(Stopover::class.java).findAll().first()
            r.executeTransaction { stopover.delivery?.state = Delivery.STATE_HANDLED }
            stopover.key
        }
        requests.clear()

        // No sync is triggered here: the test expects the queued entry alone to lead to the
        // upload.
        graph.instance<PendingSynchronizations>()
                .newPendingSyncOf(PendingSync.RESOURCE_DELIVERY, stopoverKey.toString()).await()
        // The order of the checks is: the stopover flagged delivered from the server's answer,
        // then the queue emptied, then the POST found in the log.
        waitFor("delivery") {
            realm { it.where(Stopover::class.java).equalTo(Stopover.FIELD_KEY, stopoverKey).findFirst()?.deliveredToDispecer == true }
        }
        waitFor("pending sync removed") { realm { it.where(PendingSync::class.java).findAll().isEmpty() } }

        assertTrue(requests.any { it.startsWith("POST") && it.contains("delivery-submit") })
    }

    @Test
    fun aChangeQueuedBetweenDeliveredAndPurgeIsKept() {
        val graph = login()
        // The session service is never started here; this test only exercises the queue's
        // bookkeeping.
        val stopoverKey = "1"
        val pending = graph.instance<PendingSynchronizations>()
        pending.newPendingSyncOf(PendingSync.RESOURCE_DELIVERY, stopoverKey).await()
        // As StopoverDeliverySynchronizer does once the server took it, then a newer change, then the purge.
        pending.updatePendingSyncDelivered(realm { it.copyFromRealm(it.where(PendingSync::class.java).findAll()) }, true).await()
        // A second entry for the same key arrives after the first is marked delivered but before
        // the purge.
        pending.newPendingSyncOf(PendingSync.RESOURCE_DELIVERY, stopoverKey).await()
        pending.removeAllDelivered().await()

        // Exactly one undelivered entry must survive removeAllDelivered: the newer change for the
        // key.
        assertEquals(listOf(stopoverKey), realm { it.where(PendingSync::class.java).equalTo(PendingSync.FIELD_DELIVERED, false).findAll().map { s -> s.resourceKey } })
    }

    @Test
    fun failedSyncLeavesThrowableUntilClearedOrItsResourceSyncs() {
        val graph = login()
        // Nothing listens on port 1 of localhost, so every request of the following syncs fails.
        graph.instance<ApiService>().recreate("https://localhost:1/api/v1/")
        startService()
        // Waits for a settled failure: a throwable is present and syncing has stopped.
        waitFor("failure") { state().throwable != null && !state().isSyncing }

        syncService.clearThrowableRx().await()

        // Clearing removes the throwable without running any sync.
        assertNull(state().throwable)
        syncService.triggerSync("all")
        waitFor("failure again") { state().throwable != null && !state().isSyncing }
        // recreate with no address is expected to reach the test server again, so this sync
        // succeeds and leaves no throwable.
        graph.instance<ApiService>().recreate()
        syncService.triggerSync("all")
        waitFor("the core data synced") { state().throwable == null && !state().isSyncing }
    }

    @Test
    fun serverDeleteFlagIsRecorded() {
        // Copies the server's data directory to a temporary one and turns on
        // deleteDbAndCertificate in its seed. A second server on the next port then serves that
        // flag, while the shared server keeps the original seed.
        val dir = Files.createTempDirectory("dispatcher").toFile()
        File(DispatcherServer.DIR).copyRecursively(dir)
        val seed = File(dir, "seed.json")
        seed.writeText(seed.readText().replace("\"deleteDbAndCertificate\": false", "\"deleteDbAndCertificate\": true"))
        val deleting = DispatcherServer.start(dir, DispatcherServer.PORT + 1)
        try {
            val graph = login()
            // Points this session's API at the second server.
            graph.instance<ApiService>().recreate("https://localhost:${DispatcherServer.PORT + 1}/api/v1/")
            val preferences = graph.instance<SharedPreferencesManager>()
            // Before any sync, the preference is not set.
            assertFalse(preferences.loadBoolean("deleted_db_and_cert", false) == true)

            startService()
            waitForSyncsDone()

            assertTrue(preferences.loadBoolean("deleted_db_and_cert", false) == true)
        } finally {
            // Stopped in finally, so a failed assertion does not leave the second server holding
            // its port.
            deleting.stop()
        }
    }
}
