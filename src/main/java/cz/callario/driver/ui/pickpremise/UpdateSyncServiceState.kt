/*
 * An action that delivers a new, non-null sync service state.
 */
package cz.callario.driver.ui.pickpremise

import cz.callario.driver.model.sync.SyncService
import org.telnebex.state.model.Action

data class UpdateSyncServiceState(
    val syncState: SyncService.State,
) : Action
