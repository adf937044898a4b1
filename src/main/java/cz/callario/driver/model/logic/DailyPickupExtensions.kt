package cz.callario.driver.model.logic

import cz.callario.driver.datamodel.persisted.remote.DailyPickup

/** Returns number of existing stopovers */
fun DailyPickup.countStopovers(): Int = stopovers.size

/** Returns number of existing stopovers that have been completed */
fun DailyPickup.countCompletedStopovers(): Int = stopovers.filter {
    // A stopover with no delivery, or any state other than HANDLED or SKIPPED, counts as not
    // completed.
    when (it.delivery?.state) {
        "HANDLED" -> true
        "SKIPPED" -> true
        else -> false
    }
}.count()
