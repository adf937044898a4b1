/*
 * An action carrying only whether a daily pickup is open.
 */
package cz.callario.driver.ui.main.dailypickups

import org.telnebex.state.model.Action

internal data class UpdateIsDailyPickupOpen(val isDailyPickupOpen: Boolean): Action
