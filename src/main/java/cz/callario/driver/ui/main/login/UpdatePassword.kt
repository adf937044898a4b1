package cz.callario.driver.ui.main.login

import org.telnebex.presenter.model.Action

/**
 * Pairs the new password with the recomputed form validity.
 */
data class UpdatePassword(val password: String, val isFormValid: Boolean) : Action
