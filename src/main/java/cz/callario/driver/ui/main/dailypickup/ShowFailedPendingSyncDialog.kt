package cz.callario.driver.ui.main.dailypickup

import org.telnebex.state.model.Action

/**
 * Action emitted when the daily pickup can't be closed while delivery syncs failed; it carries no
 * data.
 */
class ShowFailedPendingSyncDialog : Action
