/*
 * Stores the driver's position as pending synchronization records while a daily pickup is active,
 * at most once per configured interval. Nothing is tracked until init() runs. It subscribes to the
 * session configuration and the daily-pickup flag, which only update two fields, and to location
 * updates, whose filter reads those fields and the time of the last stored fix. Each accepted fix
 * is turned into a DispecerLocation, serialized by LoganSquare and stored, and dispose() clears
 * all three subscriptions.
 */
package cz.callario.driver.model.location

import android.location.Location

import com.bluelinelabs.logansquare.LoganSquare
import com.github.salomonbrys.kodein.instance

import cz.callario.driver.datamodel.persisted.PendingSync
import cz.callario.driver.inject.injected.SessionInjected
import cz.callario.driver.model.data.db.DailyPickups
import cz.callario.driver.model.data.db.PendingSynchronizations
import cz.callario.driver.model.net.model.dispecer_v1.DispecerLocation
import cz.callario.driver.model.net.util.formatDispecerDate
import cz.callario.driver.model.session.SessionConfig
import cz.callario.driver.util.RandomKey
import cz.callario.driver.util.utcMillis

import io.reactivex.Completable
import io.reactivex.disposables.CompositeDisposable

import timber.log.Timber

class DriverTrackingService : SessionInjected() {

    private val sessionConfig : SessionConfig by instance()
    private val dailyPickups  : DailyPickups  by instance()

    private val locationService         : LocationService           by instance()
    private val pendSynchronizations    : PendingSynchronizations   by instance()

    private val compositeDisposables : CompositeDisposable = CompositeDisposable()

    /**
     * Minutes between stored fixes; while it is 0 the time check passes every fix.
     */
    private var syncInterval : Int = 0
    /**
     * Starts false, so no fix is stored before the pickup stream reports an active pickup.
     */
    private var isDailyPickupActive: Boolean = false

    /**
     * A start value of 0 lets the first fix pass the time check.
     */
    private var lastSyncTimeInMillis : Long = 0

    fun init() {

        val sessionConfigDisposable = sessionConfig
                .observeConfiguration()
                .map {
                    Timber.i("syncInterval = ${it.interval}")
                    this.syncInterval = it.interval }
                .subscribe()

        val dailyPickupDisposable = dailyPickups
                .observeIsAnyDailyPickupActive()
                .map {
                    Timber.i("isDailyPickupActive = $it")
                    this.isDailyPickupActive = it }
                .subscribe()

        val locationDisposable = locationService.observeLocation()
                .filter {
                    (it.location != null) && this.isTimeToSync() && this.isDailyPickupActive
                }
                .map { checkNotNull(it.location) }
                .flatMapCompletable {
                    Timber.i("location = $it")
                    // Set before the store runs, so a fix whose store fails still starts a new
                    // wait.
                    lastSyncTimeInMillis = utcMillis()
                    val location = it
                    // Errors are logged and swallowed below, so one failed store does not end the
                    // location subscription.
                    Completable.defer {
                        pendSynchronizations.newPendingSyncOf(PendingSync.RESOURCE_LOCATION,
                                                                RandomKey.next(),
                                                                LoganSquare.serialize(mapToDispecerLocation(location)),
                                                                "location")
                    }
                            .doOnError { e -> Timber.e(e, "storing location failed") }
                            .onErrorComplete()
                }
                .subscribe()

        compositeDisposables.addAll(sessionConfigDisposable, dailyPickupDisposable, locationDisposable)
    }

    private fun isTimeToSync(): Boolean {
        // Passes when the last fix is older than the interval minus one second of slack. With
        // interval 1, now 120000 and last 60500, the limit is 120000 - 60000 + 1000 = 61000, so a
        // fix passes after only 59.5 s, which covers updates that come in slightly early.
        return lastSyncTimeInMillis < (utcMillis() - minutesToMillis(syncInterval) + ONE_SECOND_IN_MS)
    }

    /**
     * Cleared rather than disposed, so the next session's init() can track again.
     */
    fun dispose() {
        if (!compositeDisposables.isDisposed) {
            compositeDisposables.clear()
        }
    }

    private fun mapToDispecerLocation(location: Location): DispecerLocation {
        return DispecerLocation(location.accuracy,
                location.latitude,
                location.longitude,
                location.speed,
                location.time.formatDispecerDate())
    }

    /**
     * For example, 5 minutes gives 5 * 60 * 1000 = 300000.
     */
    private fun minutesToMillis(minutes: Int) = (minutes * 60 * ONE_SECOND_IN_MS).toLong()

    companion object {
        const val ONE_SECOND_IN_MS : Int = 1000

    }
}
