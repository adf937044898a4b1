/*
 * A UI event that holds one name string, and as a data class it gets value equality.
 */
package cz.callario.driver.ui.premiseedit.subsection.contactperson

import org.telnebex.view.model.UiEvent

data class NameChanged(val name: String) : UiEvent
