/*
 * Stores a price for one product at one premise under a key set by create(); the price is held as
 * a String, not a number.
 */
package cz.callario.driver.datamodel.persisted.remote.premise

import cz.callario.driver.datamodel.persisted.remote.Premise
import cz.callario.driver.datamodel.persisted.remote.Product
import cz.callario.driver.util.RandomKey

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class PremiseProductPrice : RealmObject() {

    companion object {
        /**
         * Dot path through the premise link, usable in Realm queries that filter prices by premise
         * key.
         */
        val FIELD_PREMISE_KEY = "premise.key"

        fun create(): PremiseProductPrice {
            return PremiseProductPrice().apply {
                key = RandomKey.next()
            }
        }
    }

    @PrimaryKey
    var key: String? = null
    var premise: Premise? = null
    var product: Product? = null
    var price: String? = null
}
