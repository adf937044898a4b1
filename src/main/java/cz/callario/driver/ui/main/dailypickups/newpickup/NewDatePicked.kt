/*
 * UI event carrying a chosen date's timestamp, which the presenter turns into UpdatePickedDate.
 */
package cz.callario.driver.ui.main.dailypickups.newpickup

import org.telnebex.view.model.UiEvent

data class NewDatePicked(
        val timestamp: Long
) : UiEvent
