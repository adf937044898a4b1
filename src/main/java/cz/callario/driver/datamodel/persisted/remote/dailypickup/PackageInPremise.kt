/*
 * Persisted Realm object with a string key that pairs a BookedPackage with a nullable actual count
 * and difference.
 */
package cz.callario.driver.datamodel.persisted.remote.dailypickup

import io.realm.RealmObject
import io.realm.RealmResults
import io.realm.annotations.LinkingObjects
import io.realm.annotations.PrimaryKey

open class PackageInPremise : RealmObject() {

    @PrimaryKey
    var key: String? = null

    var actualCount: Int? = null

    var difference: Int? = null

    var bookedPackage: BookedPackage? = null

    /**
     * Read-only backlink that Realm fills from Delivery.packagesInPremise.
     */
    @LinkingObjects("packagesInPremise")
    val deliveries: RealmResults<Delivery>? = null

}
