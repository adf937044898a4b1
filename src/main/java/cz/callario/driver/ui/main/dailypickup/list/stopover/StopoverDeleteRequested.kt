package cz.callario.driver.ui.main.dailypickup.list.stopover

import org.telnebex.view.model.UiEvent

/**
 * The driver asked to delete the stopover.
 */
class StopoverDeleteRequested : UiEvent
