/*
 * Event carrying the note text the driver submits for saving.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.drivernote

import org.telnebex.view.model.UiEvent

data class SendDriversNote(val driversNote: String) : UiEvent
