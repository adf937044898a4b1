/*
 * Immutable UI event that carries a changed company ID as a plain string.
 */
package cz.callario.driver.ui.premiseedit.overview

import org.telnebex.view.model.UiEvent

data class CompanyIdChanged(val companyId: String) : UiEvent
