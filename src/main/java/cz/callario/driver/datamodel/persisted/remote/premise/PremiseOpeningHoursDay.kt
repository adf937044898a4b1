/*
 * Persists one day of a premise's opening hours, keyed by premise key plus day index; times are
 * Long milliseconds, and validated() zeroes both times for a disabled day.
 */
package cz.callario.driver.datamodel.persisted.remote.premise

import cz.callario.driver.datamodel.persisted.remote.Premise

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class PremiseOpeningHoursDay : RealmObject {

    constructor()

    constructor(dayIndex: Int, premise: Premise) : this() {
        updateKey(dayIndex, premise)
        // 8 hours in milliseconds is 28,800,000 and 23 hours is 82,800,000, giving default hours
        // of 08:00 to 23:00.
        openFrom =  8 * 1000 * 60 * 60
        openTo = 23 * 1000 * 60 * 60
    }

    @PrimaryKey
    var key: String? = ""
    var enabled = true
    var openFrom: Long = 0
    var openTo: Long = 0

    fun updateKey(dayIndex: Int, premise: Premise) {
        // Premise key "P1" with DAY_WEDNESDAY gives "P1#2".
        key = "${premise.key}#$dayIndex"
    }

    fun validated(): PremiseOpeningHoursDay {
        if (enabled == false) {
            openFrom = 0
            openTo = 0
        }
        return this
    }

    companion object {
        const val DAY_MONDAY = 0
        const val DAY_TUESDAY = 1
        const val DAY_WEDNESDAY = 2
        const val DAY_THURSDAY = 3
        const val DAY_FRIDAY = 4
        const val DAY_SATURDAY = 5
        const val DAY_SUNDAY = 6
    }
}
