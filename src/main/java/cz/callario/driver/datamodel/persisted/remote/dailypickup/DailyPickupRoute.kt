/*
 * A Realm record naming a route and its area under a string primary key, with serverId kept
 * separately and -1 until set.
 */
package cz.callario.driver.datamodel.persisted.remote.dailypickup

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class DailyPickupRoute : RealmObject() {

    var name: String? = null
    var area: String? = null
    var serverId: Long = -1
    @PrimaryKey var key: String? = null
}
