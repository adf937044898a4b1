/*
 * Action carrying a stopover's stored note, or null when it has none.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.drivernote

import org.telnebex.presenter.model.Action

data class UpdateNoteFromStopover(val driverNote: String?) : Action
