/*
 * UiEvent carrying the new city text as a non-null String.
 */
package cz.callario.driver.ui.premiseedit.subsection.location

import org.telnebex.view.model.UiEvent

data class CityChanged(val city: String) : UiEvent
