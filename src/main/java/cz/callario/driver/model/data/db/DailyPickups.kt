/*
 * Reads and writes daily pickups, with their routes, stopovers and deliveries, in Realm through
 * the injected DatabaseManager. Reads return live streams of query results. Writes run inside
 * database transactions and are turned into Response streams with observeResponse. A pickup is
 * created as STATE_NEW, opening sets STATE_IN_PROGRESS and closing sets STATE_CLOSED. Opening and
 * closing also log the change, store a begin or end event with the last known location, and
 * trigger a sync of "events" once the transaction stream completes.
 */
package cz.callario.driver.model.data.db

import android.content.Context

import com.github.salomonbrys.kodein.instance

import cz.callario.driver.R
import cz.callario.driver.datamodel.persisted.remote.DailyPickup
import cz.callario.driver.datamodel.persisted.remote.Event
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Delivery
import cz.callario.driver.datamodel.persisted.remote.dailypickup.DailyPickupRoute
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Stopover
import cz.callario.driver.inject.injected.SessionInjected
import cz.callario.driver.logger.domain.usecase.LogDailyPickupChangedUseCase
import cz.callario.driver.model.data.DatabaseManager
import cz.callario.driver.model.data.model.QueryResult
import cz.callario.driver.model.data.model.SingleQueryResult
import cz.callario.driver.model.generic.datamodel.Response
import cz.callario.driver.model.generic.datamodel.observeResponse
import cz.callario.driver.model.location.LocationService
import cz.callario.driver.model.logic.countCompletedStopovers
import cz.callario.driver.model.logic.countStopovers
import cz.callario.driver.model.sync.SyncService
import cz.callario.driver.util.RandomKey
import cz.callario.driver.util.formatDate

import io.reactivex.Observable
import io.reactivex.Single
import io.realm.Sort

import kotlinx.coroutines.runBlocking

class DailyPickups : SessionInjected() {

    /**
     * Used only to build the default route name and area from string resources when a pickup is
     * created.
     */
    private val context: Context by instance("application_context")
    private val database: DatabaseManager by instance()
    internal val sync: SyncService by instance()
    internal val location: LocationService by instance()
    internal val logDailyPickupChangedUseCase: LogDailyPickupChangedUseCase by instance()

    /**
     * The date is stored as the pickup's timestamp and is also formatted into the default route
     * name.
     */
    data class NewDailyPickupRequest(val date: Long)

    /**
     * Sorted by timestamp in descending order, so the newest pickup comes first, and the result is
     * emitted again on every change.
     */
    fun observeAll(): Observable<QueryResult<DailyPickup>> {
        return database.queryOperation(
                arrayOf(DailyPickup.FIELD_TIMESTAMP),
                arrayOf(Sort.DESCENDING)
        ) {
            it.where(DailyPickup::class.java)
        }
    }

    fun observeSingle(dailyPickupKey: Long): Observable<SingleQueryResult<DailyPickup>> {
        return database.querySingleOperation {
            it.where(DailyPickup::class.java).equalTo(DailyPickup.FIELD_KEY, dailyPickupKey)
        }
    }

    /**
     * Waits for the first finished query result and copies it out of Realm, so the caller gets a
     * detached object. If no pickup has this key, it emits an empty DailyPickup() instead of
     * failing, so callers must check for that.
     */
    operator fun get(dailyPickupKey: Long): Single<DailyPickup> {
        return observeSingle(dailyPickupKey)
                .filter { !it.inProgress }
                .take(1)
                .filter { it.result != null }
                .map { checkNotNull(it.realm.copyFromRealm(it.result)) }
                .first(DailyPickup())
    }

    /**
     * The pickup key comes from AutoIds inside the same transaction that creates the pickup, while
     * the route gets a random key.
     */
    fun createDailyPickup(request: NewDailyPickupRequest): Observable<Response> {
        return (
                database.executeTransaction { realm ->
                    val key = AutoIds.nextDailyPickupKey(realm)

                    val dailyPickup = realm.createObject(DailyPickup::class.java, key).apply {
                        this.createdInApp = true
                        this.timestamp = request.date
                        this.state = DailyPickup.STATE_NEW
                        this.route = realm.createObject(DailyPickupRoute::class.java, RandomKey.next()).apply {
                            this.name = context.getString(R.string.model_daily_pickup_default_name, request.date.formatDate())
                            this.area = context.getString(R.string.model_daily_pickup_default_area)
                        }
                    }
                }
        ).observeResponse()
    }

    /**
     * A null key, or a key with no matching pickup, deletes nothing and the transaction still
     * runs.
     */
    fun deleteDailyPickup(key: Long?): Observable<Response> {
        return (
                database.executeTransaction { realm ->
                    val dailyPickup = realm.findDailyPickupByKey(key)
                    dailyPickup?.deleteFromRealm()
                }
        ).observeResponse()
    }

    /**
     * If no pickup matches the key, requireNotNull throws inside the transaction block, so no
     * state change or event is written.
     */
    fun openDailyPickup(key: Long?): Observable<Response> {
        return (
                database.executeTransaction { realm ->
                    val dailyPickup = requireNotNull(realm.findDailyPickupByKey(key)).apply {
                        this.state = DailyPickup.STATE_IN_PROGRESS
                        // runBlocking makes the transaction wait until the logging use case
                        // returns. A missing route name is logged as "null" and a missing serverId
                        // as -1.
                        runBlocking {
                            val param = LogDailyPickupChangedUseCase.Params(route?.name
                                    ?: "null", serverId ?: -1, DailyPickup.STATE_IN_PROGRESS)
                            logDailyPickupChangedUseCase(param)
                        }
                    }

                    // The begin event is linked to the pickup by key and records
                    // location.lastLocation as it is at that moment.
                    realm.newDailyPickupEvent(dailyPickup.key, Event.TYPE_PICKUP_BEGIN, location.lastLocation)
                }
        ).observeResponse().doOnComplete { sync.triggerSync("events") }
    }

    /**
     * Works like openDailyPickup, but sets STATE_CLOSED and records a TYPE_PICKUP_END event.
     */
    fun closeDailyPickup(key: Long?): Observable<Response> {
        return (
                database.executeTransaction { realm ->
                    val dailyPickup = requireNotNull(realm.findDailyPickupByKey(key)).apply {
                        this.state = DailyPickup.STATE_CLOSED
                        runBlocking {
                            val param = LogDailyPickupChangedUseCase.Params(route?.name
                                    ?: "null", serverId ?: -1, DailyPickup.STATE_CLOSED)
                            logDailyPickupChangedUseCase(param)
                        }
                    }

                    realm.newDailyPickupEvent(dailyPickup.key, Event.TYPE_PICKUP_END, location.lastLocation)
                    sync.triggerSyncRx("events")
                }
        ).observeResponse().doOnComplete { sync.triggerSync("events") }
    }

    /**
     * Appends a premise to the pickup as its last stopover, with a fresh Delivery. Both the pickup
     * and the premise must exist, or requireNotNull throws.
     */
    fun addPremiseAsStopover(key: Long, premiseKey: Long): Observable<Response> {
        return (
                database.executeTransaction { realm ->
                    val dailyPickup = requireNotNull(realm.findDailyPickupByKey(key))
                    val premise = requireNotNull(realm.findPremiseByKey(premiseKey))

                    // The new stopover goes after the one with the highest order
                    val currentStops = dailyPickup.stopovers.sort(Stopover.FIELD_ORDER, Sort.DESCENDING)
                    // For existing orders 1, 3 and 2 the highest is 3, so the new stopover gets 4.
                    // With no stopovers this starts at 0 and gives 1.
                    var order = currentStops.firstOrNull()?.order ?: 0

                    val stopOver = realm.createObject(Stopover::class.java, AutoIds.nextStopoverKey(realm)).apply {
                        this.order = ++order
                        this.premise = premise
                        this.delivery = realm.createObject(Delivery::class.java, RandomKey.next())
                    }

                    // The stopover is created on its own, and adding it here is what links it to
                    // the pickup.
                    dailyPickup.stopovers.add(stopOver)
                }
        ).observeResponse()
    }

    /**
     * Scans every pickup on each change and emits true while at least one is in STATE_IN_PROGRESS.
     */
    fun observeIsAnyDailyPickupActive(): Observable<Boolean> {
        return database.queryOperation {
            it.where(DailyPickup::class.java)
        }.map { result ->
            result.result.any { it.state == DailyPickup.STATE_IN_PROGRESS }
        }
    }

    /**
     * What the daily pickup screen shows of one pickup, re-emitted on every change of it.
     */
    data class DailyPickupDynamicState(val dailyPickup: Info, val route: Route, val progress: Progress) {
        /**
         * The date is the timestamp formatted with formatDate(true).
         */
        data class Info(val date: String?, val state: String?, val createdInApp: Boolean)
        data class Route(val name: String?, val area: String?)
        data class Progress(val completedStopovers: Int, val totalStopovers: Int)
    }

    /**
     * Skips results that are still loading or whose object is no longer valid, for example after
     * deletion, so the mapping never reads a deleted object.
     */
    fun observeDailyPickupDynamicState(dailyPickupKey: Long): Observable<DailyPickupDynamicState> {
        return observeSingle(dailyPickupKey)
                .filter { !it.inProgress && it.result?.isValid == true }
                .map {
                    val dailyPickup = checkNotNull(it.result)
                    DailyPickupDynamicState(
                            DailyPickupDynamicState.Info(dailyPickup.timestamp.formatDate(true), dailyPickup.state, dailyPickup.createdInApp),
                            DailyPickupDynamicState.Route(dailyPickup.route?.name, dailyPickup.route?.area),
                            DailyPickupDynamicState.Progress(dailyPickup.countCompletedStopovers(), dailyPickup.countStopovers())
                    )
                }
    }

    /**
     * The pickup as a detached copy, once.
     */
    fun getDailyPickupInfo(dailyPickupKey: Long): Observable<DailyPickup> = get(dailyPickupKey).toObservable()

    /**
     * The pickup's stopovers not yet handled or skipped, once.
     */
    fun getTransportsForDailyPickup(dailyPickupKey: Long): Observable<List<Stopover>> =
            get(dailyPickupKey).map { dailyPickup ->
                dailyPickup.stopovers.filter { it.delivery?.state != "HANDLED" && it.delivery?.state != "SKIPPED" }
            }.toObservable()

}
