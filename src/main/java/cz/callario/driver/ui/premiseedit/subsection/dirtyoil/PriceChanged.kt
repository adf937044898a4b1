/*
 * Carries the price field's raw text as a UI event, unparsed.
 */
package cz.callario.driver.ui.premiseedit.subsection.dirtyoil

import org.telnebex.view.model.UiEvent

data class PriceChanged(val newPrice: String) : UiEvent
