/*
 * UiEvent carrying the price text as typed, not yet a number.
 */
package cz.callario.driver.ui.premiseedit.subsection.cleanoil

import org.telnebex.view.model.UiEvent

data class PriceChanged(val newPrice: String) : UiEvent
