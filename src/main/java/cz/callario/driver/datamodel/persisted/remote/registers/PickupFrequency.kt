package cz.callario.driver.datamodel.persisted.remote.registers

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * Register value from the server: how often a premise is visited. Keyed by the server's value id.
 */
open class PickupFrequency : RealmObject() {

    /**
     * Stays -1 only until the server's value id is assigned.
     */
    @PrimaryKey
    var id: Long = -1

    var name: String? = null

    /** Visits per month, from the register value's custom field. */
    var timesPerMonth: Double? = null

    companion object {
        /**
         * Realm query field name for the key; it must match the property id.
         */
        const val FIELD_ID = "id"
    }
}
