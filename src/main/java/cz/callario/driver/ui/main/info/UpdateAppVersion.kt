/*
 * Wraps the appVersion string in an Action, so equal versions give equal actions.
 */
package cz.callario.driver.ui.main.info

import org.telnebex.state.model.Action

data class UpdateAppVersion(val appVersion: String) : Action
