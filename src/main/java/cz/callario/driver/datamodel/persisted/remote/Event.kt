/*
 * Realm-persisted event log entry with a type, a result and an optional location fix. The
 * companion holds the allowed type and result strings.
 */
package cz.callario.driver.datamodel.persisted.remote

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class Event : RealmObject() {

	@PrimaryKey
	var key: Long = -1L
	var description: String? = null
	var timestamp: Long = 0L
	var type: String? = null
	var metadata: String? = null
	var result: String? = null
	/**
	 * The location fields are nullable, so an event can be stored without any position.
	 */
	var locationLatitude: Double? = null
	var locationLongitude: Double? = null
	var locationAccuracy: Float? = null

	companion object {
		val TYPE_PICKUP_BEGIN = "PICKUP_BEGIN"
		val TYPE_PICKUP_END = "PICKUP_END"
		val TYPE_GENERAL = "GENERAL"
		val RESULT_OK = "OK"
		val RESULT_WARN = "WARN"
		val RESULT_FAIL = "FAIL"
	}

}
