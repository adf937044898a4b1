/*
 * Stores a customer as a Realm object with address and tax identifiers; FIELD_ID and FIELD_KEY
 * hold the names of the serverId and key properties.
 */
package cz.callario.driver.datamodel.persisted.remote

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class Customer : RealmObject {
    companion object {
        const val FIELD_ID = "serverId"
        const val FIELD_KEY = "key"
    }

    @PrimaryKey
    var key: Long? = null

    var serverId: Long? = null
    var name: String? = null
    var town: String? = null
    var zip: String? = null
    var street: String? = null
    var dic: String? = null
    var ico: String? = null

    /** The VAT number is the DIČ; FiskalData reads it as vatNumber. */
    val vatNumber: String?
        get() = dic
    var paysVat: Boolean = false
    var invoiced: Boolean = false


    /**
     * Joins street, town and zip in that order with ", ", dropping null and blank parts; for
     * example street "Main 1", town null and zip "" give "Main 1".
     */
    fun getFullAddress(): String {
        return listOfNotNull(street, town, zip).filter {
            !it.isNullOrBlank()
        }.joinToString(", ")
    }


    constructor()

    /**
     * Copies only the premise's key, so this customer's primary key matches the premise; every
     * other field keeps its default.
     */
    constructor(premise: Premise) : this() {
        this.key = premise.key
    }

}
