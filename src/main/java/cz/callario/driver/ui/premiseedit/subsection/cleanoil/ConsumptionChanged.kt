/*
 * UiEvent carrying the consumption text as typed, not yet a number.
 */
package cz.callario.driver.ui.premiseedit.subsection.cleanoil

import org.telnebex.view.model.UiEvent

data class ConsumptionChanged(val newConsumption: String) : UiEvent
