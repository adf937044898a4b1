package cz.callario.driver.model.logic.stopover

import cz.callario.driver.datamodel.persisted.remote.DailyPickup
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Stopover

/**
 * Returns true if state of related daily pickup is [DailyPickup.STATE_IN_PROGRESS]
 *
 * Returns false in every other (and especially weird) case
 */
fun Stopover.isChangesAllowed(): Boolean {
    // Only the first daily pickup is consulted; a null list or null state yields false.
    return this.dailyPickups?.firstOrNull()?.state == DailyPickup.STATE_IN_PROGRESS
}


/**
 * Returns true if stopover can be deleted
 */
fun Stopover.isDeleteAllowed(): Boolean {
    // A null pickup list or missing flag is treated as not created in the app.
    val isDailyPickupCreatedInApp = this.dailyPickups?.firstOrNull()?.createdInApp ?: false
    // A missing delivery does not count as NOT_HANDLED, so deletion is refused.
    val isDeliveryNotHandled = this.delivery?.state == "NOT_HANDLED"
    return isDailyPickupCreatedInApp && isDeliveryNotHandled
}
