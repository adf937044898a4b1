package cz.callario.driver.ui.main.dailypickup

import org.telnebex.state.model.Action

/**
 * @property isAnyPickupActive true if any pickup is currently active
 */
data class UpdateAnyPickupActive(
    val isAnyPickupActive: Boolean
) : Action
