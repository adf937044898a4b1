package cz.callario.driver.datamodel.persisted.remote.registers

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * Register value from the server: the competition offered to a premise (dirty oil). Keyed by the server's value id.
 */
open class Competition : RealmObject() {

    /**
     * Stays -1 only until the server's value id is assigned.
     */
    @PrimaryKey
    var id: Long = -1

    var name: String? = null

    companion object {
        /**
         * Realm query field name; it must match the property id.
         */
        const val FIELD_ID = "id"
    }
}
