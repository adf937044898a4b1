package cz.callario.driver.ui.main.dailypickup.summary

import org.telnebex.state.model.Action

/**
 * Removes the currently printed document from the state.
 */
class ResetCurrentPrintedDocument : Action
