/*
 * Stores a user as a Realm object keyed by userId, which is -1 until set, and exposes the driver
 * role string through getROLE_DRIVER.
 */
package cz.callario.driver.datamodel.persisted

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class User : RealmObject() {
    @PrimaryKey
    var userId: Long = -1
    var name: String? = null
    var role: String? = null
    var lastOnlineLogin: Long = 0

    companion object {
        private var ROLE_DRIVER: String = "driver"

        fun getROLE_DRIVER(): String {
            return ROLE_DRIVER
        }
    }
}
