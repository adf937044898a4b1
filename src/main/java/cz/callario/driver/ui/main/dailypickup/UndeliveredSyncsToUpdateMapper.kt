/*
 * Puts the result of each PendingSync query into an UpdateUndeliveredPendingSyncs action and logs
 * each call at info level.
 */
package cz.callario.driver.ui.main.dailypickup

import cz.callario.driver.datamodel.persisted.PendingSync
import cz.callario.driver.model.data.model.QueryResult

import io.reactivex.functions.Function

import timber.log.Timber

/**
 * Descendant of the [Function] interface.
 */
object UndeliveredSyncsToUpdateMapper : Function<QueryResult<PendingSync>, UpdateUndeliveredPendingSyncs> {

    override fun apply(it: QueryResult<PendingSync>): UpdateUndeliveredPendingSyncs {
        // The log message names the observed stream rather than this mapper.
        Timber.i("observeAllUndeliveredPendingSyncs")

        return UpdateUndeliveredPendingSyncs(
            undeliveredPendingSyncs = it.result
        )
    }
}
