/*
 * UI event that carries the id of the chosen pickup frequency.
 */
package cz.callario.driver.ui.premiseedit.overview

import org.telnebex.view.model.UiEvent

data class PickupFrequencyPicked(val frequencyId: Long) : UiEvent
