/*
 * UiEvent, not an Action, that carries a cash number as a String rather than a Long.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import org.telnebex.view.model.UiEvent

internal data class UpdateExternalExpenseCashNumber(
        val number: String
) : UiEvent
