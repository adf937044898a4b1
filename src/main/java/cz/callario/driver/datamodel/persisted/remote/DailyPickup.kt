/*
 * Realm-persisted daily pickup record holding a route, a state string and its stopovers. The
 * companion supplies the property names used in queries and the state values that stateStringRes
 * maps to labels.
 */
package cz.callario.driver.datamodel.persisted.remote

import cz.callario.driver.datamodel.persisted.remote.dailypickup.DailyPickupRoute
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Stopover
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class DailyPickup() : RealmObject() {

	/**
	 * Primary key, which defaults to -1; the secondary constructor never sets it, because its id
	 * argument goes to serverId.
	 */
	@Suppress("PropertyName")
	@PrimaryKey
	var key: Long = -1L
	var serverId: Long? = null
	var createdInApp: Boolean = false
	var timestamp: Long = -1L
	var route: DailyPickupRoute? = null
	var state: String? = null
	var stopovers: RealmList<Stopover> = RealmList()

	// area is accepted but not stored
	constructor(
		id: Long = -1L,
		createdInApp: Boolean = false,
		timestamp: Long = -1L,
		area: String? = null,
		route: DailyPickupRoute? = null,
		state: String? = null,
		stopovers: RealmList<Stopover>? = null
	) : this() {
		this.serverId = id
		this.createdInApp = createdInApp
		this.timestamp = timestamp
		this.route = route
		this.state = state
		// A null argument becomes a fresh empty RealmList, so stopovers is never null after
		// construction.
		this.stopovers = stopovers ?: RealmList()
	}

	companion object {
		val FIELD_KEY = "key"
		val FIELD_ID = "serverId"
		val FIELD_TIMESTAMP = "timestamp"
		val STATE_NEW = "next"
		val STATE_IN_PROGRESS = "in_progress"
		val STATE_CLOSED = "closed"
	}

}
