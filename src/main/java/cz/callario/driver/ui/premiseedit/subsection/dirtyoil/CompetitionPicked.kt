/*
 * A UI event that carries one Long identifier, and equal events compare by value.
 */
package cz.callario.driver.ui.premiseedit.subsection.dirtyoil

import org.telnebex.view.model.UiEvent

data class CompetitionPicked(val competitionId: Long) : UiEvent
