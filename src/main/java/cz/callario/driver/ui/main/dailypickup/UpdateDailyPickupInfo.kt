package cz.callario.driver.ui.main.dailypickup

import org.telnebex.state.model.Action

/**
 * @property routeName name of current route
 * @property routeArea area of current route
 * @property date of pickup
 * @property pickupState state of pickup
 * @property completedStopovers number of completed stopovers
 * @property totalStopovers total number of stopovers
 */
data class UpdateDailyPickupInfo(
    val routeName: String?,
    val routeArea: String?,
    val date: String?,
    val pickupState: String?,
    val createdInApp: Boolean,
    val completedStopovers: Int,
    val totalStopovers: Int
) : Action
