/*
 * Uploads stored location records when a manual trigger names locations or daily pickups.
 * triggerSync reads the pending records once, marks them sent, parses each record's extra JSON
 * into a DispecerLocation and posts the whole list through apiService.sendPosition. If that fails,
 * the records are marked unsent again. If it succeeds, they are marked delivered and delivered
 * records are removed.
 */
package cz.callario.driver.model.sync.synchronizer

import android.os.Bundle

import com.bluelinelabs.logansquare.LoganSquare

import cz.callario.driver.datamodel.persisted.PendingSync
import cz.callario.driver.model.data.db.PendingSynchronizations
import cz.callario.driver.model.net.ApiService
import cz.callario.driver.model.net.model.dispecer_v1.DispecerLocation
import cz.callario.driver.model.sync.ResourceSynchronizer
import cz.callario.driver.model.sync.SyncSourceType
import cz.callario.driver.model.sync.model.Sync
import cz.callario.driver.model.sync.model.SyncType
import cz.callario.driver.model.sync.trigger.ManualTrigger
import cz.callario.driver.model.sync.trigger.Trigger
import cz.callario.driver.util.utcMillis

import io.reactivex.Completable
import io.reactivex.Single

/**
 * Sends pending location records to the API
 */
class LocationSynchronizer (
  private val apiService: ApiService,
  private val pendSynchronizations: PendingSynchronizations
) : ResourceSynchronizer(SyncSourceType.LOCATION) {

  override fun processTrigger(trigger: Trigger): Single<Sync> =
    if (trigger is ManualTrigger && (trigger.resource == "location"
        || trigger.resource == "daily_pickups")) {
      // sync only on a manual trigger for locations or daily pickups
      Single.just(Sync.ofType(SyncType.NORMAL))
    } else {
      Single.just(Sync.NONE)
    }

  override fun triggerSync(trigger: Trigger, extras: Bundle): Completable {

    // Set inside map so the error and completion handlers update the same records; it stays null
    // if reading them fails, so neither handler touches the database.
    var pendingSyncs: MutableList<PendingSync>? = null
    return pendingSynchronizations
      .map {
        pendingSyncs = it
        pendSynchronizations.updatePendingSyncSent(it, true).subscribe()
        val resp = arrayListOf<DispecerLocation>()
        it.forEach {
          // Each record's extra must hold DispecerLocation JSON; a parse failure errors the chain
          // and reaches doOnError.
          resp.add(LoganSquare.parse(it.extra, DispecerLocation::class.java))
        }
        resp
      }.flatMapCompletable {
        // The batch goes in a single call, even when the list is empty.
        apiService.sendPosition(it)
      }.doOnError {
        pendingSyncs?.let {
          pendSynchronizations.updatePendingSyncSent(it, false).subscribe()
        }
      }.doOnComplete {
        pendingSyncs?.let {
          pendSynchronizations.updatePendingSyncDelivered(it, true).subscribe()
          pendSynchronizations.removeAllDelivered().subscribe()
        }

      }
  }

  /**
   * Emits once: the first query result that is not in progress, or an error if the stream ends
   * without one.
   */
  private val pendingSynchronizations: Single<MutableList<PendingSync>>
    get() = Single.just(utcMillis())
      .flatMap { currMill ->
        pendSynchronizations.observeAll(PendingSync.RESOURCE_LOCATION, currMill)
          .filter { pendingSync ->
            !pendingSync.inProgress
          }.take(1)
          .map {
            // Detaches the results from Realm so the list can be used outside this snapshot.
            it.realm.copyFromRealm(it.result)
          }.firstOrError()
      }
}
