/*
 * Action that carries a newly chosen certificate path together with the form's validity.
 */
package cz.callario.driver.ui.main.login

import org.telnebex.presenter.model.Action

data class UpdateCertFile(val certFile: String, val isFormValid: Boolean) : Action
