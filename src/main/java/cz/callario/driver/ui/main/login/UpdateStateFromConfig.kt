package cz.callario.driver.ui.main.login

import org.telnebex.presenter.model.Action

/**
 * Remembered certificate and username from the stored configuration.
 */
data class UpdateStateFromConfig(val certFile: String?, val username: String?, val isCertRequired: Boolean) : Action
