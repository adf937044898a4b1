/*
 * Uploads locally recorded events to the API and then removes them from the database. A
 * DatabaseInitTrigger, or a ManualTrigger whose resource is "events" or
 * "event_start_daily_pickup", gets a NORMAL sync; any other trigger gets NONE. triggerSync runs
 * inside a database transaction. For "event_start_daily_pickup" it picks only events of type
 * TYPE_PICKUP_BEGIN, and otherwise it picks all events. It maps them to DispecerEventLog records
 * and sends them.
 */
package cz.callario.driver.model.sync.synchronizer

import android.os.Bundle

import cz.callario.driver.datamodel.persisted.remote.Event
import cz.callario.driver.model.data.DatabaseManager
import cz.callario.driver.model.net.ApiService
import cz.callario.driver.model.net.model.dispecer_v1.DispecerEventLog
import cz.callario.driver.model.net.util.formatDispecerDate
import cz.callario.driver.model.sync.ResourceSynchronizer
import cz.callario.driver.model.sync.SyncSourceType
import cz.callario.driver.model.sync.model.Sync
import cz.callario.driver.model.sync.model.SyncType
import cz.callario.driver.model.sync.trigger.DatabaseInitTrigger
import cz.callario.driver.model.sync.trigger.ManualTrigger
import cz.callario.driver.model.sync.trigger.Trigger

import io.reactivex.Completable
import io.reactivex.Single

class EventSynchronizer(private val apiService: ApiService, private val database: DatabaseManager) : ResourceSynchronizer(
    SyncSourceType.EVENT) {

    override fun processTrigger(trigger: Trigger) = when (trigger) {
        is DatabaseInitTrigger -> Single.just(Sync.ofType(SyncType.NORMAL))
        is ManualTrigger ->
            if (trigger.resource == "events" || trigger.resource == "event_start_daily_pickup")
                Single.just(Sync.ofType(SyncType.NORMAL))
            else Single.just(Sync.NONE)
        else -> Single.just(Sync.NONE)
    }


    override fun triggerSync(trigger: Trigger, extras: Bundle): Completable =
        database.executeTransaction {
            val events =
                if (trigger is ManualTrigger && trigger.resource == "event_start_daily_pickup")
                    it.where(Event::class.java).equalTo(Event::type.name, Event.TYPE_PICKUP_BEGIN).findAll()
                else
                    it.where(Event::class.java).findAll()


            if (!events.isEmpty()) {
                // blockingAwait holds the transaction until the upload finishes; if the upload
                // fails it throws, the deletion below is not reached, and the events stay stored
                // for a later sync.
                apiService.sendEvents(mapEventToDispecerLogs(events)).blockingAwait()
                events.deleteAllFromRealm()
            }
        }

    private fun mapEventToDispecerLogs(events: List<Event>): List<DispecerEventLog> =
        events.map {
            // Missing coordinates are sent as 0.0, the accuracy is always -1, and the time is the
            // event timestamp formatted by formatDispecerDate.
            DispecerEventLog(
                description = it.description,
                event = it.type,
                result = it.result,
                time = it.timestamp.formatDispecerDate(),
                metadata = it.metadata,
                locationLatitude = it.locationLatitude ?: 0.0,
                locationLongitude = it.locationLongitude ?: 0.0,
                locationAccuracy = -1f
            )
        }
}
