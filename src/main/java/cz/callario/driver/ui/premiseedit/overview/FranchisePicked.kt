/*
 * Immutable UI event carrying a franchise ID as a Long, which can't be null.
 */
package cz.callario.driver.ui.premiseedit.overview

import org.telnebex.view.model.UiEvent

data class FranchisePicked(val franchiseId: Long) : UiEvent
