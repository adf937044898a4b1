/*
 * UiEvent carrying the note field's full text as a String.
 */
package cz.callario.driver.ui.premiseedit.subsection.cleanoil

import org.telnebex.view.model.UiEvent

data class NoteChanged(val newNote: String) : UiEvent
