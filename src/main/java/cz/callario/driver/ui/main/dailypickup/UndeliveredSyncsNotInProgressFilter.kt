/*
 * Lets a PendingSync QueryResult through only when its inProgress flag is false, and drops
 * emissions while that flag is set.
 */
package cz.callario.driver.ui.main.dailypickup

import cz.callario.driver.datamodel.persisted.PendingSync
import cz.callario.driver.model.data.model.QueryResult

import io.reactivex.functions.Predicate

/**
 * Descendant of the [Predicate] interface.
 */
object UndeliveredSyncsNotInProgressFilter : Predicate<QueryResult<PendingSync>> {

    override fun test(it: QueryResult<PendingSync>) = !it.inProgress
}
