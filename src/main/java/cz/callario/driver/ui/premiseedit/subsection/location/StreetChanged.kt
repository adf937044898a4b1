/*
 * UI event that carries a new street value as a string.
 */
package cz.callario.driver.ui.premiseedit.subsection.location

import org.telnebex.view.model.UiEvent

internal data class StreetChanged(
    val street: String
) : UiEvent
