/*
 * Wraps each SyncService.State emission, unchanged, in an UpdateSyncState action; unlike the
 * sibling mappers, it logs nothing.
 */
package cz.callario.driver.ui.main.dailypickup

import cz.callario.driver.model.sync.SyncService

import io.reactivex.functions.Function

/**
 * Descendant of the [Function] interface.
 */
object SyncStateToUpdateMapper : Function<SyncService.State, UpdateSyncState> {

    override fun apply(it: SyncService.State) = UpdateSyncState(
        syncState = it
    )
}
