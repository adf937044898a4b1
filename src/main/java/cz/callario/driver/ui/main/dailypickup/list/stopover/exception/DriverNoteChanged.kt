package cz.callario.driver.ui.main.dailypickup.list.stopover.exception

import org.telnebex.view.model.UiEvent

/**
 * Category: View event
 *
 * Note inserted by the driver about a problem with the given stopover.
 */
data class DriverNoteChanged(val driverNote: String) : UiEvent
