/*
 * Immutable UI event carrying a name; two events are equal when their strings match.
 */
package cz.callario.driver.ui.premiseedit.overview

import org.telnebex.view.model.UiEvent

data class NameChanged(val name: String) : UiEvent
