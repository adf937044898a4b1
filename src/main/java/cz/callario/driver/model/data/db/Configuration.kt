/*
 * Adds a Realm lookup for a driver's stored session configuration.
 */
package cz.callario.driver.model.data.db

import cz.callario.driver.datamodel.persisted.SessionConfiguration
import io.realm.Realm

fun Realm.findConfigurationByDriverId(driverId: Int?): SessionConfiguration? {
    // The driver id is matched against userId, and only the first match is returned.
    return where(SessionConfiguration::class.java).equalTo("userId", driverId).findFirst()
}
