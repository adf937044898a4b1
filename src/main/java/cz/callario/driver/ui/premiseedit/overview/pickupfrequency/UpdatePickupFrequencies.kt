/*
 * Action carrying a finished query result to the reducer, which stores it, even when null, and
 * marks the state loaded.
 */
package cz.callario.driver.ui.premiseedit.overview.pickupfrequency

import cz.callario.driver.datamodel.persisted.remote.registers.PickupFrequency
import org.telnebex.presenter.model.Action

data class UpdatePickupFrequencies(
        val pickupFrequencies: List<PickupFrequency>? = null
) : Action
