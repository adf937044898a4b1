// Not built yet: the data jobs through the real chain (DatabaseManager, SecureEncryptionKeysStore with
// KeyStoreHelper, DailyPickups, Stopovers, Premises, PremiseEditSession) on the Realm and key-store
// stand-ins. It passed against scratch stand-ins of the pieces other issues write (ApplicationImpl
// with a settable graph, InstanceSession, SessionConfig, SyncService, AmplitudeManager,
// LogDailyPickupChangedUseCase, org.telnebex StateStore). It moves to src/test with the data layer,
// with graph() replaced by the app's own graph once ApplicationImpl and InstanceSession are built.
package cz.callario.driver.model.data

import android.content.Context
import android.os.Looper
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.singleton
import com.github.salomonbrys.kodein.with
import cz.callario.driver.ApplicationImpl
import cz.callario.driver.datamodel.persisted.remote.DailyPickup
import cz.callario.driver.datamodel.persisted.remote.Premise
import cz.callario.driver.logger.domain.usecase.LogDailyPickupChangedUseCase
import cz.callario.driver.model.data.db.DailyPickups
import cz.callario.driver.model.data.db.Premises
import cz.callario.driver.model.data.db.Stopovers
import cz.callario.driver.model.data.premiseedit.PremiseEditSession
import cz.callario.driver.model.features.amplitude.AmplitudeManager
import cz.callario.driver.model.location.LocationService
import cz.callario.driver.model.security.SecureEncryptionKeysStore
import cz.callario.driver.model.session.InstanceSession
import cz.callario.driver.model.session.SessionConfig
import cz.callario.driver.model.sync.SyncService
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.keystore.AndroidKeyStoreProvider

@RunWith(RobolectricTestRunner::class)
@Config(application = ApplicationImpl::class)
class DataLayerTest {

    private fun waitFor(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    private fun graph(app: ApplicationImpl): Kodein {
        val session = InstanceSession()
        val global = Kodein {
            bind<Context>(tag = "application_context") with instance(app as Context)
            bind<SecureEncryptionKeysStore>() with singleton { SecureEncryptionKeysStore() }
            bind<InstanceSession>() with instance(session)
            import(databaseModule)
            bind<LogDailyPickupChangedUseCase>() with singleton { LogDailyPickupChangedUseCase() }
            bind<AmplitudeManager>() with singleton { AmplitudeManager() }
            bind<SessionConfig>() with singleton { SessionConfig() }
            bind<LocationService>() with singleton { LocationService(app) }
            bind<SyncService>() with singleton { SyncService() }
        }
        session.graph = Kodein {
            extend(global)
            bind<PremiseEditSession>() with singleton { PremiseEditSession() }
            import(sessionDatabaseModule)
        }
        return global
    }

    @Test
    fun theDataJobsRunThroughTheRealChain() {
        AndroidKeyStoreProvider.install()
        val app = RuntimeEnvironment.getApplication() as ApplicationImpl
        ApplicationImpl.instance = app
        Realm.init(app)
        ApplicationImpl.graph = graph(app)
        val session: InstanceSession = ApplicationImpl.graph.instance()
        val sessionGraph = session.dependencyGraph()!!

        val database: DatabaseManager = ApplicationImpl.graph.instance()
        var ready = false
        database.waitForInit().subscribe { ready = true }
        waitFor("database init") { ready }

        val dailyPickups: DailyPickups = sessionGraph.instance()
        var seen = listOf<Long>()
        val observing = dailyPickups.observeAll().subscribe { seen = it.result.map { p -> p.key } }
        var created = false
        dailyPickups.createDailyPickup(DailyPickups.NewDailyPickupRequest(1_700_000_000_000)).subscribe { if (it.success == true) created = true }
        waitFor("created pickup") { created && seen.size == 1 }

        database.executeTransaction2 { realm ->
            realm.copyToRealm(Premise().apply { key = 11; name = "U Lipy" })
            realm.copyToRealm(Premise().apply { key = 12; name = "Kotva" })
        }
        var added = 0
        dailyPickups.addPremiseAsStopover(seen[0], 12).concatWith(dailyPickups.addPremiseAsStopover(seen[0], 11))
            .subscribe { if (it.success == true) added++ }
        waitFor("stopovers") { added == 2 }
        val stopovers: Stopovers = sessionGraph.instance()
        var names = listOf<String?>()
        val stops = stopovers.observeAllOfDailyPickup(seen[0]).subscribe { names = it.result.map { s -> s.premise?.name } }
        waitFor("stopovers in order") { names == listOf("Kotva", "U Lipy") }

        val edit: PremiseEditSession = sessionGraph.instance()
        var savedKey = -1L
        var editing = false
        edit.startEditing(11).subscribe { editing = true }
        waitFor("snapshot") { editing && edit.stateChanges().blockingFirst().snapshotLoaded }
        edit.applyEdit { it.name = "U Lípy" }.andThen(edit.persistChanges()).subscribe { key -> savedKey = key }
        waitFor("premise saved") { savedKey == 11L }
        val premises: Premises = sessionGraph.instance()
        assertEquals("U Lípy", premises.getPremiseByKey(11)?.name)
        waitFor("stopover sees the edit") { names == listOf("Kotva", "U Lípy") }

        observing.dispose()
        stops.dispose()
        // the app created again: a new graph, a new DatabaseManager on the same file and key
        ApplicationImpl.graph = graph(app)
        val again: DatabaseManager = ApplicationImpl.graph.instance()
        var readyAgain = false
        again.waitForInit().subscribe { readyAgain = true }
        waitFor("second init") { readyAgain }
        var pickups = listOf<DailyPickup>()
        again.queryOperation { it.where(DailyPickup::class.java) }.subscribe { pickups = it.result.toList() }
        waitFor("pickup after restart") { pickups.size == 1 }
        assertEquals(listOf("Kotva", "U Lípy"), pickups[0].stopovers.map { it.premise?.name })
    }
}
