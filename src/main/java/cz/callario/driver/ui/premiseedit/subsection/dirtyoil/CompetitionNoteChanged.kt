/*
 * A UI event that carries one note string, and equal events compare by that value.
 */
package cz.callario.driver.ui.premiseedit.subsection.dirtyoil

import org.telnebex.view.model.UiEvent

data class CompetitionNoteChanged(val competitionNote: String) : UiEvent
