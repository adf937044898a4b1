/*
 * UI event that carries a new mobile value as a string.
 */
package cz.callario.driver.ui.premiseedit.subsection.location

import org.telnebex.view.model.UiEvent

internal data class MobileChanged(
    val mobile: String
) : UiEvent
