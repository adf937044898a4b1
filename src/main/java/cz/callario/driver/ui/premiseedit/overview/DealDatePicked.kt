/*
 * Immutable UI event carrying a picked date as a Long that may be null.
 */
package cz.callario.driver.ui.premiseedit.overview

import org.telnebex.view.model.UiEvent

data class DealDatePicked(val newDate: Long?) : UiEvent
