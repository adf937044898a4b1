package cz.callario.driver.ui.premiseedit

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.instance
import cz.callario.driver.datamodel.persisted.PendingSync
import cz.callario.driver.datamodel.persisted.remote.DailyPickup
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Stopover
import cz.callario.driver.model.data.DatabaseManager
import cz.callario.driver.model.data.db.PendingSynchronizations
import io.reactivex.Completable

/**
 * Queues the delivery of each stopover of the saved premise in a daily pickup that is not closed,
 * marked as carrying a new or an edited premise, so the premise goes to the server with it.
 */
internal fun queuePremiseDeliveries(sessionGraph: Kodein, premiseKey: Long, isNewPremise: Boolean): Completable {
    val database: DatabaseManager = sessionGraph.instance()
    val synchronizations: PendingSynchronizations = sessionGraph.instance()
    // The extra tells the delivery sync whether the premise is new or edited.
    val extra = if (isNewPremise) PendingSync.EXTRA_DELIVERY_NEW_PREMISE else PendingSync.EXTRA_DELIVERY_EDIT_PREMISE
    // Stopovers whose daily pickups are all closed, or that have none, are skipped. firstOrError
    // takes a single snapshot, so later database changes queue nothing more.
    return database.realmInstancePublic()
            .map { realm ->
                realm.where(Stopover::class.java)
                        .equalTo("premise.key", premiseKey)
                        .findAll()
                        .filter { stopover -> stopover.dailyPickups?.any { it.state != DailyPickup.STATE_CLOSED } == true }
                        .map { it.key }
            }
            .firstOrError()
            .flatMapCompletable { keys ->
                Completable.concat(keys.map {
                    // Queued one after another, keyed by the stopover key as a string. No matching
                    // stopover gives an empty list, which completes at once.
                    synchronizations.newPendingSyncOf(PendingSync.RESOURCE_DELIVERY, it.toString(), extra)
                })
            }
}
