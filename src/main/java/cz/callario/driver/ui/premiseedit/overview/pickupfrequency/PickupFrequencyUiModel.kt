/*
 * UI state for the frequency list; it starts unloaded with a null list until the reducer fills it.
 */
package cz.callario.driver.ui.premiseedit.overview.pickupfrequency

import cz.callario.driver.datamodel.persisted.remote.registers.PickupFrequency

data class PickupFrequencyUiModel(
        val isLoaded: Boolean = false,
        val frequencies: List<PickupFrequency>? = null
)
