/*
 * Builds Event records in an open Realm. Each builder takes its primary key from
 * AutoIds.nextEventKey, stamps the UTC time and sets type, result and description. Each one then
 * copies latitude, longitude and accuracy when a Location is passed. Realm's createObject needs an
 * active write transaction, so callers must invoke these functions inside one. The Events class
 * holds a DatabaseManager but has no operations yet.
 */
package cz.callario.driver.model.data.db

import android.location.Location
import com.bluelinelabs.logansquare.LoganSquare
import com.github.salomonbrys.kodein.instance
import cz.callario.driver.core.annotation.NewArchImplemetation
import cz.callario.driver.datamodel.persisted.remote.Event
import cz.callario.driver.datamodel.persisted.remote.Premise
import cz.callario.driver.inject.injected.Injected
import cz.callario.driver.model.data.DatabaseManager
import cz.callario.driver.model.net.model.dispecer_v1.DispecerPremise
import cz.callario.driver.util.utcMillis
import io.realm.Realm

class Events : Injected() {

    private val database: DatabaseManager by instance()

    // Currently no operations here
}

fun Realm.newDailyPickupEvent(dailyPickupKey: Long, type: String, location: Location? = null): Event {
    // requireNotNull throws IllegalArgumentException when no daily pickup has this key, so no
    // Event is created for a missing pickup.
    val pickup = requireNotNull(findDailyPickupByKey(dailyPickupKey))
    val event = createObject(Event::class.java, AutoIds.nextEventKey(this)).apply { // Ensure unique key
        description = pickup.route?.name
        timestamp = utcMillis()
        this.type = type
        result = Event.RESULT_OK
        // The format is serverId;key, with -1 standing in for a missing server id; for example, a
        // null serverId and key 7 give "-1;7".
        metadata = "${pickup.serverId ?: -1L};${pickup.key}"
    }

    // Without a location, the coordinate and accuracy fields keep whatever defaults Event has.
    location?.let {
        event.apply {
            locationLatitude = it.latitude
            locationLongitude = it.longitude
            locationAccuracy = it.accuracy
        }
    }

    return event
}

@NewArchImplemetation()
fun Realm.newPremiseSyncEvent(eventResult: String, premise: Premise?, location: Location? = null): Event {
    val event = createObject(Event::class.java, AutoIds.nextEventKey(this)).apply {
        // The premise is converted to a DispecerPremise and serialized to JSON with LoganSquare; a
        // null premise puts the literal text null into the description.
        val serializedPremise = if (premise != null) LoganSquare.serialize(DispecerPremise(premise)) else null
        type = Event.TYPE_GENERAL
        result = eventResult
        description = "Sync provozovny: $serializedPremise"
        timestamp = utcMillis()
    }

    location?.let {
        event.apply {
            locationLatitude = it.latitude
            locationLongitude = it.longitude
            locationAccuracy = it.accuracy
        }
    }

    return event
}

@NewArchImplemetation()
fun Realm.newBarelScansEvent(description: String, location: Location? = null): Event {
    val event = createObject(Event::class.java, AutoIds.nextEventKey(this)).apply {
        type = Event.TYPE_GENERAL
        result = Event.RESULT_OK
        this.description = description
        timestamp = utcMillis()
    }

    location?.let {
        event.apply {
            locationLatitude = it.latitude
            locationLongitude = it.longitude
            locationAccuracy = it.accuracy
        }
    }

    return event
}

@NewArchImplemetation()
fun Realm.newWarningEvent(description: String, location: Location? = null): Event {
    val event = createObject(Event::class.java, AutoIds.nextEventKey(this)).apply {
        type = Event.TYPE_GENERAL
        // Only this builder marks the result RESULT_WARN; the pickup and barrel-scan builders use
        // RESULT_OK, and the premise sync builder takes its result from the caller.
        result = Event.RESULT_WARN
        this.description = description
        timestamp = utcMillis()
    }

    location?.let {
        event.apply {
            locationLatitude = it.latitude
            locationLongitude = it.longitude
            locationAccuracy = it.accuracy
        }
    }

    return event
}
