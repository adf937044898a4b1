/*
 * A Realm-stored supplier record whose identity is its primary key id alone. Both equals and
 * hashCode look only at id, so records that differ in any other field still compare equal.
 */
package cz.callario.driver.datamodel.persisted.remote

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class Supplier : RealmObject() {

    var carrierCompanyNo: String? = null
    @PrimaryKey var id: Long = -1L

    var name: String? = null
    var street: String? = null
    var city: String? = null
    var postcode: String? = null
    var ico: String? = null
    var dic: String? = null
    var bankAccount: String? = null
    var receiverEupNo: String? = null
    var receiverCompanyNo: String? = null

    /**
     * Joins street, city and postcode with commas, and a null part appears as the text null.
     */
    val fullAddress: String
        get() = "$street, $city, $postcode"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // This requires the exact same runtime class, so a subclass instance with the same id is
        // not equal.
        if (other?.javaClass != javaClass) return false

        other as Supplier

        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun toString(): String {
        // This throws instead of returning null, so name must be set before the object is turned
        // into a string.
        return name ?: throw IllegalStateException("Supplier name is null")
    }

    companion object {
        val FIELD_ID = "id"
    }
}
