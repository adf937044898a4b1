package cz.callario.driver.datamodel.persisted.remote.registers

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * Register value from the server: the colour marking a premise on the map and in lists. Keyed by the server's value id.
 */
open class PremiseColor : RealmObject() {

    /**
     * Stays -1 only until the server's value id is assigned.
     */
    @PrimaryKey
    var id: Long = -1

    var name: String? = null

    /** Colour as Color.parseColor reads it, e.g. "#FF0000". */
    var colorCode: String? = null

    companion object {
        /**
         * Realm query field name for the key; it must be renamed together with id.
         */
        const val FIELD_ID = "id"
    }
}
