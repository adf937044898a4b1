/*
 * Maps a DailyPickup state to its label string resource, returning null for a null or unknown
 * state.
 */
@file:JvmName("DailyPickupKt")

package cz.callario.driver.datamodel.persisted.remote

import cz.callario.driver.R

val DailyPickup.stateStringRes: Int?
	get() {
		return when (state) {
			DailyPickup.STATE_NEW -> R.string.pickup_state_new
			DailyPickup.STATE_IN_PROGRESS -> R.string.pickup_state_in_progress
			DailyPickup.STATE_CLOSED -> R.string.pickup_state_closed
			else -> null
		}
	}
