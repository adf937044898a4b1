/*
 * Links a product and a count to a premise as a Realm object; create() assigns the primary key
 * from RandomKey.next(), while the bare constructor leaves the key null.
 */
package cz.callario.driver.datamodel.persisted.remote.premise

import cz.callario.driver.datamodel.persisted.remote.Premise
import cz.callario.driver.datamodel.persisted.remote.Product
import cz.callario.driver.util.RandomKey

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class PremiseContainer : RealmObject() {

    companion object {
        fun create(): PremiseContainer {
            return PremiseContainer().apply {
                key = RandomKey.next()
            }
        }
    }

    @PrimaryKey
    var key: String? = null
    var premise: Premise? = null
    var product: Product? = null
    var count: Int? = null
}
