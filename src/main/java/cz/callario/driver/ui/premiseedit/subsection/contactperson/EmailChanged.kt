/*
 * A UI event that carries one email string, and equal events compare by that value.
 */
package cz.callario.driver.ui.premiseedit.subsection.contactperson

import org.telnebex.view.model.UiEvent

data class EmailChanged(val email: String) : UiEvent
