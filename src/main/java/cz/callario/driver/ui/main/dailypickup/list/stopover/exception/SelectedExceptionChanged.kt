package cz.callario.driver.ui.main.dailypickup.list.stopover.exception

import org.telnebex.view.model.UiEvent

/**
 * Category: View event
 */
data class SelectedExceptionChanged(val exception: String) : UiEvent
