/*
 * A UI event that carries a single mobile string, and equal events compare by value.
 */
package cz.callario.driver.ui.premiseedit.subsection.contactperson

import org.telnebex.view.model.UiEvent

data class MobileChanged(val mobile: String) : UiEvent
