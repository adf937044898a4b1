/*
 * Holds dirty-oil details for one premise, including competition data; the premise constructor
 * reuses the premise key as primary key, giving at most one record per premise.
 */
package cz.callario.driver.datamodel.persisted.remote.premise

import cz.callario.driver.datamodel.persisted.remote.Premise
import cz.callario.driver.datamodel.persisted.remote.registers.Competition

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class PremiseDirtyOilInfo : RealmObject {

    constructor()

    constructor(premise: Premise) : this() {
        key = premise.key.toString()
    }

    @PrimaryKey
    var key: String? = ""
    var competition: Competition? = null
    var competitionNote: String? = null
    var amount: Double? = null
    var price: Double? = null
    var note: String? = null
}
