package cz.callario.driver.ui.main.dailypickups

import org.telnebex.state.model.Action

/**
 * Action carrying the logged courier from the session configuration.
 */
internal data class UpdateUser(
    val userId: Int?,
    val userName: String?,
    val userCountry: String?,
    val notificationForCourier: String) : Action
