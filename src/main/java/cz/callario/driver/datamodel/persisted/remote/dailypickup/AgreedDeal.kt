/*
 * A Realm record tying a price and amount to a commodity, collection and premise by their ids,
 * which stay -1 until set.
 */
package cz.callario.driver.datamodel.persisted.remote.dailypickup

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class AgreedDeal : RealmObject() {

    var commodityId: Long = -1
    var collectionId: Long = -1
    var premiseId: Long = -1
    @PrimaryKey var key: String? = null
    var price: Double = 0.0
    var amount: Int = 0
}
