/*
 * A UI event that carries one phone string, with value-based equality and copy.
 */
package cz.callario.driver.ui.premiseedit.subsection.contactperson

import org.telnebex.view.model.UiEvent

data class PhoneChanged(val phone: String) : UiEvent
