/*
 * Realm stop linking a premise, supplier, deals, packages and a delivery, storing money amounts as
 * strings behind BigDecimal properties.
 */
package cz.callario.driver.datamodel.persisted.remote.dailypickup

import cz.callario.driver.datamodel.persisted.remote.DailyPickup
import cz.callario.driver.datamodel.persisted.remote.Premise
import cz.callario.driver.datamodel.persisted.remote.Supplier
import cz.callario.driver.util.toBigDecimalOrZero

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.RealmResults
import io.realm.annotations.Ignore
import io.realm.annotations.LinkingObjects
import io.realm.annotations.PrimaryKey

import java.math.BigDecimal

open class Stopover() : RealmObject() {
    /**
     * Field names for Realm queries; FIELD_DAILY_PICKUP_KEY follows the dailyPickups backlink to a
     * DailyPickup key.
     */
    companion object {
        val FIELD_KEY = "key"
        val FIELD_ORDER = "order"
        val FIELD_DAILY_PICKUP_KEY = "dailyPickups.key"
    }

    @PrimaryKey
    var key: Long = -1
    var premise: Premise? = null
    var supplier: Supplier? = null
    var order : Int? = null
    var barrels: Int? = null
    var debtPersisted: String? = null
    var deliveredToDispecer: Boolean = false
    /**
     * Read from debtPersisted through toBigDecimalOrZero; the setter stores plain notation, so a
     * value of 1E+3 is saved as "1000".
     */
    var debt: BigDecimal
        get() = debtPersisted.toBigDecimalOrZero()
        set(value) {
            debtPersisted = value.toPlainString()
        }
    var claimPersisted: String? = null
    /**
     * Uses the same string-backed scheme as debt, over claimPersisted.
     */
    var claim: BigDecimal
        get() = claimPersisted.toBigDecimalOrZero()
        set(value) {
            claimPersisted = value.toPlainString()
        }
    var dispatcherNote: String? = null
    var marketingOffer: String? = null
    var deals: RealmList<Deal> = RealmList()
    var bookedPackages: RealmList<BookedPackage> = RealmList()
    var delivery: Delivery? = null

    /**
     * Realm fills this with each DailyPickup whose stopovers list holds this stop.
     */
    @LinkingObjects("stopovers")
    val dailyPickups: RealmResults<DailyPickup>? = null

    /**
     * Realm does not persist this; it is held only on this instance.
     */
    @Ignore
    var cachedDailyPickup: DailyPickup? = null

    var agreedDeals: RealmList<AgreedDeal> = RealmList()
}
