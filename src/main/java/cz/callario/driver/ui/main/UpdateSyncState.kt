/*
 * Action wrapping one non-null SyncService.State, compared by value.
 */
package cz.callario.driver.ui.main

import cz.callario.driver.model.sync.SyncService
import org.telnebex.state.model.Action

data class UpdateSyncState(val syncState: SyncService.State) : Action
