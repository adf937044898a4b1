/*
 * Turns the flag for any active daily pickup into an UpdateIsDailyPickupOpen action for the
 * presenter's reducer.
 */
package cz.callario.driver.ui.main.dailypickups

import io.reactivex.functions.Function

internal object OpenDailyPickupMapper :Function<Boolean, UpdateIsDailyPickupOpen>{
    override fun apply(isDailyPickupOpen: Boolean): UpdateIsDailyPickupOpen {
        return UpdateIsDailyPickupOpen(isDailyPickupOpen)
    }
}
