/*
 * Fetches one premise from the API when a PremiseTrigger arrives and stores it in the local
 * database. triggerSync zips a one-request list, unwraps its data into a PremiseResponse and
 * passes it to processPremises. processPremises maps the first premise inside a database
 * transaction, logs a sync event for it and saves it. After the transaction completes, an events
 * sync is started.
 */
package cz.callario.driver.model.sync.synchronizer

import android.os.Bundle

import cz.callario.driver.datamodel.persisted.remote.Event
import cz.callario.driver.logger.domain.usecase.LogPremiseSyncEventUseCase
import cz.callario.driver.model.data.DatabaseManager
import cz.callario.driver.model.net.ApiService
import cz.callario.driver.model.net.model.dispecer_v1.DispecerDataWrapper
import cz.callario.driver.model.net.model.dispecer_v1.DispecerPremise
import cz.callario.driver.model.sync.ResourceSynchronizer
import cz.callario.driver.model.sync.SyncService
import cz.callario.driver.model.sync.SyncSourceType
import cz.callario.driver.model.sync.model.Sync
import cz.callario.driver.model.sync.model.SyncType
import cz.callario.driver.model.sync.synchronizer.mapping.mapToPremise
import cz.callario.driver.model.sync.trigger.PremiseTrigger
import cz.callario.driver.model.sync.trigger.Trigger

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.Single

import kotlinx.coroutines.runBlocking

import timber.log.Timber

class PremiseSynchronizer(
  private val database: DatabaseManager,
  private val apiService: ApiService,
  private val sync: SyncService,
  private val logPremiseSyncEventUseCase: LogPremiseSyncEventUseCase
) : ResourceSynchronizer(SyncSourceType.PREMISE) {

  override fun processTrigger(trigger: Trigger): Single<Sync> =
    if (trigger is PremiseTrigger) {
      // Any PremiseTrigger yields a normal sync, whatever its premise id.
      Single.just(Sync.ofType(SyncType.NORMAL))
    } else {
      Single.just(Sync.NONE)
    }

  override fun triggerSync(trigger: Trigger, extras: Bundle): Completable {
    // A missing premise id is sent as -1. zip returns results by list index, so it[0] below is
    // this getPremise response.
    val requests = mutableListOf(
      apiService.getPremise((trigger as? PremiseTrigger)?.premiseId ?: -1L)
    )

    return Single.zip(requests) {
      Timber.v("triggerSyncRx($trigger, $extras) - all requests completed")
      PremiseResponse(
        (it[0] as DispecerDataWrapper<DispecerPremise>).data
      )
    }.flatMapCompletable {
      Timber.v("triggerSyncRx($trigger, $extras) - mapping to processing data completable")
      // The print-screen flag falls back to false when the trigger is not a PremiseTrigger.
      processFetchedData(
        dataResponse = it,
        isSyncedFromPrintScreen = (trigger as? PremiseTrigger)?.isSyncedFromPrintScreen ?: false
      )
    }
  }

  private fun processFetchedData(
    dataResponse: PremiseResponse,
    isSyncedFromPrintScreen: Boolean
  ): Completable {
    return processPremises(
      dataResponse.premise,
      isSyncedFromPrintScreen)
  }

  private fun processPremises(
    premises: List<DispecerPremise>,
    isSyncedFromPrintScreen: Boolean
  ): Completable {

    // only the first premise of the response is stored
    return database.executeTransaction { bgRealm ->
      premises.takeIf { it.size > 0 }
        ?.let {
          // An empty data list leaves the transaction with nothing to write; entries after the
          // first are ignored.
          it[0].mapToPremise(
            bgRealm,
            isSyncedFromPrintScreen
          ).apply {
            // runBlocking waits for the suspending logger inside the transaction, so the event is
            // logged before the premise is copied into Realm.
            runBlocking {
              logPremiseSyncEventUseCase.invoke(LogPremiseSyncEventUseCase.Params(result = Event.RESULT_OK, premise = this@apply))
            }
            bgRealm.copyToRealmOrUpdate(this)
          }
        }
    }.andThen(
      CompletableSource {
        // Runs only after the transaction completes; an error from the transaction skips this
        // step.
        sync.triggerSync("events")
        it.onComplete()
      }
    )
  }

  private class PremiseResponse(
    val premise: List<DispecerPremise>
  )
}
