/*
 * Wraps the appLocalization string in a data-class Action compared by value.
 */
package cz.callario.driver.ui.main.info

import org.telnebex.state.model.Action

data class UpdateAppLocalization(val appLocalization: String) : Action
