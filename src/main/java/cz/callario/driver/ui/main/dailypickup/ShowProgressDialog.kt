package cz.callario.driver.ui.main.dailypickup

import org.telnebex.state.model.Action

/**
 * Action emitted when submitting the pending syncs starts; it carries no data.
 */
class ShowProgressDialog : Action
