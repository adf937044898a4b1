/*
 * Runs the app's data classes end to end under Robolectric. It starts a local server with
 * startOnAppPort, waits for DatabaseManager to initialize, logs in with a certificate file, and
 * then takes the repositories from the session's dependency graph. A daily pickup is created, two
 * premises are written straight into the database and added as stopovers, and one premise is
 * edited through PremiseEditSession. Every step is asynchronous, so each is followed by waitFor
 * polling a flag that a subscriber sets. The server is stopped in finally whether the test passes
 * or not.
 */
package cz.callario.driver.model.data

import android.os.Looper
import com.github.salomonbrys.kodein.instance
import cz.callario.dispatcher.DispatcherServer
import cz.callario.driver.datamodel.persisted.remote.Premise
import cz.callario.driver.globalDependencyGraph
import cz.callario.driver.model.auth.AuthManager
import cz.callario.driver.model.data.db.DailyPickups
import cz.callario.driver.model.data.db.Premises
import cz.callario.driver.model.data.db.Stopovers
import cz.callario.driver.model.data.premiseedit.PremiseEditSession
import cz.callario.driver.model.session.InstanceSession
import cz.callario.driver.startOnAppPort
import io.reactivex.Completable
import okhttp3.internal.tls.OkHostnameVerifier
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import standin.keystore.AndroidKeyStoreProvider
import java.io.File
import javax.net.ssl.HttpsURLConnection

/**
 * The data jobs through the app's own graph after a login: DatabaseManager on the Realm and key-store
 * stand-ins, DailyPickups, Stopovers, Premises and PremiseEditSession.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class DataLayerTest {

    companion object {
        /** Before the app is created: its onCreate opens the database with a key from the key store. */
        @BeforeClass @JvmStatic
        fun installKeyStore() = AndroidKeyStoreProvider.install()
    }

    /**
     * Polls condition until it holds, for at most 60 s. Each round runs the tasks queued on
     * Robolectric's main looper, then sleeps 5 ms so work on other threads can move on; on
     * timeout, check throws IllegalStateException naming what.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 60000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /**
     * Blocks the test until this Completable completes, by subscribing with a flag and waiting for
     * it; an error is rethrown from the error callback instead of setting the flag.
     */
    private fun Completable.await() {
        var finished = false
        subscribe({ finished = true }, { throw it })
        waitFor("completion") { finished }
    }

    @Test
    fun theDataJobsRunThroughTheRealChain() {
        // From here on, connections opened through HttpsURLConnection check host names with
        // OkHttp's OkHostnameVerifier.
        HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier)
        val server = startOnAppPort()
        try {
            val database: DatabaseManager = globalDependencyGraph().instance()
            // The database must finish initializing before login and before any repository is
            // taken.
            database.waitForInit().await()
            val driverP12 = File(DispatcherServer.DIR, "certs/driver.p12").absolutePath
            globalDependencyGraph().instance<AuthManager>().login(AuthManager.Request(driverP12, "driver123")).await()
            // The session graph is taken only after login has completed; the !! fails the test if
            // it is null.
            val sessionGraph = globalDependencyGraph().instance<InstanceSession>().dependencyGraph()!!

            val dailyPickups: DailyPickups = sessionGraph.instance()
            var seen = listOf<Long>()
            // seen always holds the keys of the latest emitted list. The wait below needs both the
            // create result and this list to show exactly one pickup.
            val observing = dailyPickups.observeAll().subscribe { seen = it.result.map { p -> p.key } }
            var created = false
            // Only a result with success == true counts; false or null leaves created unset, and
            // the wait then times out.
            dailyPickups.createDailyPickup(DailyPickups.NewDailyPickupRequest(1_700_000_000_000)).subscribe { if (it.success == true) created = true }
            waitFor("created pickup") { created && seen.size == 1 }

            // The premises are written directly in a transaction; keys 12 and 11 are used below.
            database.executeTransactionNow { realm ->
                realm.copyToRealm(Premise().apply { key = 11; name = "U Lipy" })
                realm.copyToRealm(Premise().apply { key = 12; name = "Kotva" })
            }
            var added = 0
            // concatWith subscribes to the second add only after the first completes, so premise
            // 12 is added before 11; the expected order of names below follows from that.
            dailyPickups.addPremiseAsStopover(seen[0], 12).concatWith(dailyPickups.addPremiseAsStopover(seen[0], 11))
                .subscribe { if (it.success == true) added++ }
            waitFor("stopovers") { added == 2 }
            val stopovers: Stopovers = sessionGraph.instance()
            var names = listOf<String?>()
            // Maps each stopover to its premise's name; a stopover without a premise gives null.
            val stops = stopovers.observeAllOfDailyPickup(seen[0]).subscribe { names = it.result.map { s -> s.premise?.name } }
            waitFor("stopovers in order") { names == listOf("Kotva", "U Lipy") }

            val edit: PremiseEditSession = sessionGraph.instance()
            var savedKey = -1L
            var editing = false
            // The wait needs both the start callback and a state with snapshotLoaded set before
            // any edit is applied.
            edit.startEditing(11).subscribe { editing = true }
            waitFor("snapshot") { editing && edit.stateChanges().blockingFirst().snapshotLoaded }
            // andThen runs persistChanges only after applyEdit completes, and the key it emits
            // must be the edited premise's key, 11.
            edit.applyEdit { it.name = "U Lípy" }.andThen(edit.persistChanges()).subscribe { key -> savedKey = key }
            waitFor("premise saved") { savedKey == 11L }
            val premises: Premises = sessionGraph.instance()
            assertEquals("U Lípy", premises.getPremiseByKey(11)?.name)
            // The still-subscribed stopover list must pick up the new name without being queried
            // again, and the order stays 12 then 11.
            waitFor("stopover sees the edit") { names == listOf("Kotva", "U Lípy") }
            // Both subscriptions are disposed before the server stops.
            observing.dispose()
            stops.dispose()
        } finally {
            server.stop()
        }
    }
}
