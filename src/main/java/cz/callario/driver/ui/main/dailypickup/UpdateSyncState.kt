package cz.callario.driver.ui.main.dailypickup

import cz.callario.driver.model.sync.SyncService
import org.telnebex.state.model.Action

/**
 * @property syncState new sync state
 */
data class UpdateSyncState(val syncState: SyncService.State) : Action
