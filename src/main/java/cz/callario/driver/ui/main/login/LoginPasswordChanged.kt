/*
 * UiEvent that carries the changed password value as a String.
 */
package cz.callario.driver.ui.main.login

import org.telnebex.view.model.UiEvent

data class LoginPasswordChanged(val password: String) : UiEvent
