/*
 * Action carrying the session's initialized and authorized flags, compared by value.
 */
package cz.callario.driver.ui.main

import org.telnebex.state.model.Action

data class UpdateFromSessionState(val initialized: Boolean, val authorized: Boolean) : Action
