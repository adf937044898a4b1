/*
 * An action that carries the open flag for daily pickup.
 */
package cz.callario.driver.ui.pickpremise

import org.telnebex.state.model.Action

data class UpdateDailyPickupInfo(
    val isOpen: Boolean
): Action
