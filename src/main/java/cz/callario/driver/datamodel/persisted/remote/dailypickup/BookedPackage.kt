/*
 * A Realm record holding a booked amount of one Product under a string primary key, and amount
 * stays null until set.
 */
package cz.callario.driver.datamodel.persisted.remote.dailypickup

import cz.callario.driver.datamodel.persisted.remote.Product

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class BookedPackage : RealmObject() {

    var product: Product? = null

    var amount: Int? = null
    @PrimaryKey var key: String? = null
}
