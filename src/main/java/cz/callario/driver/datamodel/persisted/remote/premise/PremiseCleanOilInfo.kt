/*
 * Holds clean-oil details for one premise as a Realm object; the premise constructor reuses the
 * premise key as primary key, so each premise has at most one record.
 */
package cz.callario.driver.datamodel.persisted.remote.premise

import cz.callario.driver.datamodel.persisted.remote.Premise
import cz.callario.driver.datamodel.persisted.remote.registers.OilKind
import cz.callario.driver.datamodel.persisted.remote.registers.PickupFrequency

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class PremiseCleanOilInfo : RealmObject {

    /**
     * Realm needs this no-argument constructor to create persisted instances.
     */
    constructor()

    constructor(premise: Premise) : this() {
        key = premise.key.toString()
    }

    @PrimaryKey
    var key: String? = ""
    var kind: OilKind? = null
    var amount: Double? = null
    var price: Double? = null
    var frequency: PickupFrequency? = null
    var note: String? = null
}
