/*
 * Main screen state; MainActivity uses authorized and the sync state's throwable.
 */
package cz.callario.driver.ui.main

import cz.callario.driver.model.sync.SyncService

data class MainUiModel(
    val syncState: SyncService.State? = null,
    val initialized: Boolean = false,
    val authorized: Boolean = false,
    val remoteConfigIsPopulated: Boolean = false
)
