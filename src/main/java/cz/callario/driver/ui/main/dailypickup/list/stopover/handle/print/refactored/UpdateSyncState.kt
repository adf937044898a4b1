/*
 * Wraps a SyncService.State value in an Action, with value equality from the data class.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import cz.callario.driver.model.sync.SyncService
import org.telnebex.state.model.Action

data class UpdateSyncState(val syncState: SyncService.State) : Action
