/*
 * UI event that carries a new phone value as a string.
 */
package cz.callario.driver.ui.premiseedit.subsection.location

import org.telnebex.view.model.UiEvent

internal data class PhoneChanged(
    val phone: String
) : UiEvent
