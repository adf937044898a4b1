/*
 * UiEvent carrying an optional note text that defaults to null.
 */
package cz.callario.driver.ui.premiseedit.subsection.openinghours

import org.telnebex.view.model.UiEvent

data class NoteChanged constructor(val note: String? = null) : UiEvent
