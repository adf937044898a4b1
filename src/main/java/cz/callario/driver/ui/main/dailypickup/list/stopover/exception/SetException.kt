package cz.callario.driver.ui.main.dailypickup.list.stopover.exception

import org.telnebex.view.model.UiEvent

/**
 * Category: View event
 *
 * Sets exception from selected exception possibility and driver note.
 */
class SetException : UiEvent
