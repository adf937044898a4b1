/*
 * Wraps each SyncService.State in an UpdateSyncState action and writes an info log line for every
 * state it maps.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import cz.callario.driver.model.sync.SyncService
import io.reactivex.functions.Function
import timber.log.Timber

internal object SyncStateToUpdate : Function<SyncService.State, UpdateSyncState> {
    override fun apply(it: SyncService.State): UpdateSyncState {
        Timber.i("observeSyncService")
        return UpdateSyncState(it)
    }
}
