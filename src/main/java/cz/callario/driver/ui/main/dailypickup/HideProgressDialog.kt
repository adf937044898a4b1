package cz.callario.driver.ui.main.dailypickup

import org.telnebex.state.model.Action

/**
 * Action emitted when submitting the pending syncs has finished; it carries no data.
 */
class HideProgressDialog : Action
