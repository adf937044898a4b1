/*
 * Holds the immutable state of the premise-picking screen; because it is a data class, each change
 * is made by copying it with new values.
 */
package cz.callario.driver.ui.pickpremise

import cz.callario.driver.datamodel.persisted.LocationAware
import cz.callario.driver.datamodel.persisted.remote.Premise
import cz.callario.driver.model.net.model.NetworkState
import cz.callario.driver.model.sync.SyncService

/**
 * Nullable fields stay null until a value is supplied; premiseId starts at -1L.
 */
data class PickPremiseUiModel(
    val networkState: NetworkState? = null,
    val syncState: SyncService.State? = null,
    val isLoaded: Boolean = false,
    val premises: List<LocationAware<Premise>>? = null,
    val targetDailyPickupOpen: Boolean = true,
    val showSyncProgress: Boolean = false,
    val isClosed: Boolean = false,
    val premiseId: Long = -1L,
)
