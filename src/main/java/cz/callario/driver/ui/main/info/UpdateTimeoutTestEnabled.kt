/*
 * Wraps one enabled flag in a data-class Action compared by value.
 */
package cz.callario.driver.ui.main.info

import org.telnebex.state.model.Action

data class UpdateTimeoutTestEnabled(val enabled: Boolean) : Action
