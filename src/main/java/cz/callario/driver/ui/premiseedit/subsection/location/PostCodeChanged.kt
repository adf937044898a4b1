/*
 * UI event that carries a new post code value as a string.
 */
package cz.callario.driver.ui.premiseedit.subsection.location

import org.telnebex.view.model.UiEvent

internal data class PostCodeChanged(
    val postCode: String
) : UiEvent
