/*
 * Immutable state for the daily pickups screen. Its defaults describe a loading screen with no
 * pickups, courier or network state yet.
 */
package cz.callario.driver.ui.main.dailypickups

import cz.callario.driver.datamodel.persisted.remote.DailyPickup
import cz.callario.driver.model.net.model.NetworkState

data class DailyPickupsUiModel(
    val networkState: NetworkState? = null,
    val loadingData: Boolean = true,
    val dailyPickups: List<DailyPickup>? = null,
    val courierId: Int? = null,
    val name: String? = null,
    val country: String? = null,
    val isDailyPickupOpen: Boolean = false,
    val dbAndCertificateIsDeleted: Boolean = false,
    val notificationForCourier: String = "false")
