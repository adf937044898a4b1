/*
 * UI event carrying the note field's current text after each change.
 */
package cz.callario.driver.ui.premiseedit.subsection.dirtyoil

import org.telnebex.view.model.UiEvent

data class NoteChanged(val note: String) : UiEvent
