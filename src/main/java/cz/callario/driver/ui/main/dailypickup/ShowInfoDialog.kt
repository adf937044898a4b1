package cz.callario.driver.ui.main.dailypickup

import org.telnebex.state.model.Action

/**
 * Action emitted when the daily pickup can't be closed while stopovers remain; it carries no data.
 */
class ShowInfoDialog : Action
