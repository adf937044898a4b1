/*
 * Screen state: pickedDate defaults to the current UTC time, with nothing created, pending or
 * failed.
 */
package cz.callario.driver.ui.main.dailypickups.newpickup

import cz.callario.driver.util.utcMillis

data class NewDailyPickupUiModel(
        val pickedDate: Long = utcMillis(),
        val dailyPickupCreated: Boolean = false,
        val isCreatingDailyPickup: Boolean = false,
        val error: Throwable? = null
)
