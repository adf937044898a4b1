/*
 * Realm model for a stored receipt. It holds a string primary key, identifiers, nullable tax and
 * total amounts, three status flags and optional timestamps.
 */
package cz.callario.driver.datamodel.persisted

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class EetReceipt: RealmObject() {
    @PrimaryKey var key: String? = null
    var cashRegisterId: String? = null
    var poradCislo: String? = null
    var bkp: String? = null
    var pkp: String? = null
    var fik: String? = null
    var placeId: String? = null
    var dic: String? = null
    /**
     * The amounts are nullable, so a missing value stays distinct from zero.
     */
    var dph1Amount: Double? = null
    var dph1BaseAmount: Double? = null
    var dph2Amount: Double? = null
    var dph2BaseAmount: Double? = null
    var dphAmount: Double? = null
    var dphBaseAmount: Double? = null
    var total: Double? = null
    var backupRemoteId: String? = null

    /**
     * All three flags default to false on creation.
     */
    var verificationOnly: Boolean = false
    var delivered: Boolean = false
    var canceled: Boolean = false
    var environment: String? = null

    var createdTimestamp: Long? = null
    var deliveryTimestamp: Long? = null

    companion object {
        /**
         * Realm queries refer to properties by name, so these strings must match the property
         * names; they can be set only from inside this class.
         */
        var FIELD_KEY: String = "key"
            private set

        var FIELD_DELIVERED: String = "delivered"
            private set
    }
}
