/*
 * UI event that carries a new note value as a string.
 */
package cz.callario.driver.ui.premiseedit.subsection.location

import org.telnebex.view.model.UiEvent

internal data class NoteChanged(
    val note: String
) : UiEvent
