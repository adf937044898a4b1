/*
 * UiEvent carrying the fryer size text as typed, not yet a number.
 */
package cz.callario.driver.ui.premiseedit.subsection.cleanoil

import org.telnebex.view.model.UiEvent

data class FryerSizeChanged(val fryerSize: String) : UiEvent
