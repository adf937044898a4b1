package cz.callario.driver.ui.main.dailypickup

import cz.callario.driver.datamodel.persisted.PendingSync
import cz.callario.driver.model.net.model.NetworkState
import cz.callario.driver.model.sync.SyncService

/**
 * Plain ui model.
 * Do not use any descendant of the [Action] [UiEvent] interfaces here!
 */
data class DailyPickupUiModel(

    // sync card //

    val syncState: SyncService.State? = null,
    val networkState: NetworkState? = null,
    val undeliveredPendingSyncs: List<PendingSync> = ArrayList(),
    val pendingSyncTriggered: Boolean = false,
    val showDialogSubmitPendSyncFailed: Boolean = false,
    /**
     * Boolean that indicates whether or not the loading progress of daily pickup info is shown.
     */
    val isLoadingProgressShown: Boolean = true,

    // daily pickup info //

    val routeName: String? = null,
    val routeArea: String? = null,
    val date: String? = null,
    val createdInApp: Boolean? = null,
    val isAnyDailyPickupActive: Boolean? = null,
    val pickupState: String? = null,
    val completedStopoversCount: Int = 0,
    val totalStopoversCount: Int = 0,
    val isDeleted: Boolean = false
)
