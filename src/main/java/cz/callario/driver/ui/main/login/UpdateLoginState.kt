/*
 * Action that carries the login progress flag and an optional error that defaults to null.
 */
package cz.callario.driver.ui.main.login

import org.telnebex.presenter.model.Action

data class UpdateLoginState(val inProgress: Boolean, val error: Throwable? = null) : Action
