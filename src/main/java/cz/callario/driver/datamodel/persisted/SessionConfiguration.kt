/*
 * Keeps one session's settings as a Realm object: server connection, certificate file, courier
 * identity, sales and buyout limits, and feature flags. FIELD_DRIVER_ID holds the name of the
 * userId property.
 */
package cz.callario.driver.datamodel.persisted

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class SessionConfiguration : RealmObject() {
    companion object {
        const val FIELD_DRIVER_ID = "userId"
    }

    @PrimaryKey
    var key: Long = 0
    var db: String? = null
    var username: String? = null
    var usernameShortcut: String? = null
    var scannerForce = false
    var deleteDbAndCertificate = false
    var certFile: String? = null
    var serverAddress: String? = null
    var lastLogin: Long = 0
    var country: String? = null
    var interval: Int = 0
    var allowSignatureChange: Boolean = false
    var driverSignature: String? = null
    var courierSpz: String? = null
    var userId: Int? = null
    /**
     * Defaults to -1 instead of null.
     */
    var courierSupplierId: Int = -1
    var buyoutsLimit: Int? = null
    var salesLimit: Int? = null
    var courierPersonName: String? = null
    /**
     * Kept as text defaulting to the string "false", not as a Boolean.
     */
    var notificationForCourier: String = "false"
}
