/*
 * Reads and writes Stopover records in Realm through the injected DatabaseManager. The list
 * queries are live streams ordered by the order field, and one of them can be joined with the
 * device location so each stopover carries its distance. Lookup by key detaches a copy from Realm,
 * while deletion and editing each run inside one transaction. Pending sync entries are turned into
 * delivered flags through the same update path.
 */
package cz.callario.driver.model.data.db

import com.github.salomonbrys.kodein.instance
import cz.callario.driver.datamodel.persisted.LocationAware
import cz.callario.driver.datamodel.persisted.PendingSync
import cz.callario.driver.datamodel.persisted.remote.DailyPickup
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Stopover
import cz.callario.driver.inject.injected.Injected
import cz.callario.driver.model.data.DatabaseManager
import cz.callario.driver.model.data.model.QueryResult
import cz.callario.driver.model.data.model.SingleQueryResult
import cz.callario.driver.model.generic.datamodel.Result
import cz.callario.driver.model.location.LocationService
import cz.callario.driver.model.location.distanceTo
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.realm.Realm
import io.realm.Sort

class Stopovers : Injected() {

  private val database by instance<DatabaseManager>()
  private val location by instance<LocationService>()

  fun observeAllOfDailyPickup(dailyPickupKey: Long): Observable<QueryResult<Stopover>> {
    return database.queryOperation(arrayOf(Stopover.FIELD_ORDER), arrayOf(Sort.ASCENDING)) { realm ->
      realm.where(Stopover::class.java)
          .equalTo(Stopover.FIELD_DAILY_PICKUP_KEY, dailyPickupKey)
    }
  }

  fun observeAllOfDailyPickupWithLocation(dailyPickupKey: Long): Observable<Result<List<LocationAware<Stopover>>>> {
    return Observable.combineLatest(
        observeAllOfDailyPickup(dailyPickupKey),
        location.observeLocation().startWith(LocationService.LocationContainer(null)),
        BiFunction<QueryResult<Stopover>, LocationService.LocationContainer, Pair<QueryResult<Stopover>, LocationService.LocationContainer>> { query, location -> query to location }
    ).map { (result, container) ->
      result.result.map { stopover ->
        val distance = if (container.location != null) {
          // A stopover without a premise also gets a null distance, even when a location is known.
          stopover.premise?.distanceTo(container.location)
        } else null
        LocationAware(stopover, distance)
      }.let { Result.value(it) }
    }
  }

  fun observeSingle(stopoverKey: Long): Observable<SingleQueryResult<Stopover>> =
      database.querySingleOperation { realm ->
        realm.where(Stopover::class.java).equalTo(Stopover.FIELD_KEY, stopoverKey)
      }

  /**
   * Waits for the first result that is no longer in progress. If that result is null, the filter
   * drops it after take(1) has ended the stream, so firstOrError signals an error.
   */
  fun get(stopoverKey: Long): Single<Stopover> {
    return observeSingle(stopoverKey)
        .filter { !it.inProgress }
        .take(1)
        .filter { it.result != null }
        .map {
          // The first daily pickup is read from the Realm object before the copy is made and is
          // then set on the copy as cachedDailyPickup.
          val dailyPickup: DailyPickup? = it.result?.dailyPickups?.firstOrNull()
          checkNotNull(it.realm.copyFromRealm(it.result)).apply { cachedDailyPickup = dailyPickup }
        }
        .firstOrError()
  }

  /**
   * An unknown key leaves the transaction with nothing to do, and it still completes.
   */
  fun delete(stopoverKey: Long): Completable {
    return database.executeTransaction {
      it.findStopoverByKey(stopoverKey)?.let { stop ->
        stop.deleteFromRealm()
      }
    }
  }

  fun update(stopoverKey: Long,
             copyBeforeUpdate: Boolean = false,
             editor: (Stopover) -> Unit): Completable {
    return database.executeTransaction {
      var stopover: Stopover? = it.findStopoverByKey(stopoverKey)
      // With copyBeforeUpdate set, the editor works on a detached copy, and copyToRealmOrUpdate
      // then writes that copy back over the stored record.
      if (copyBeforeUpdate && stopover != null) {
        stopover = it.copyFromRealm(stopover)
      }
      stopover?.let { it1 ->
        editor(it1)
        it.copyToRealmOrUpdate(it1)
      }
    }
  }

  fun updateStopoversDelivered(pendingList: List<PendingSync>) {
    pendingList.forEach {
      // Entries whose resourceKey is null or not numeric are skipped. Each remaining entry gets
      // its own transaction, and its errors are ignored.
      it.resourceKey?.toLongOrNull()?.let { stopoverId ->
        update(stopoverId, true) { stopover ->
          stopover.deliveredToDispecer = true
        }.subscribe({ }, { })
      }
    }
  }

}

/**
 * Returns the first stopover matching the key, or null when there is none.
 */
fun Realm.findStopoverByKey(key: Long?): Stopover? =
    where(Stopover::class.java).equalTo(Stopover.FIELD_KEY, key).findFirst()
