/*
 * Passes a stopover query result only when it holds a stopover, that is, when its result is
 * non-null; empty results are dropped.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import cz.callario.driver.datamodel.persisted.remote.dailypickup.Stopover
import cz.callario.driver.model.data.model.SingleQueryResult
import io.reactivex.functions.Predicate

internal object StopoverResultFilter : Predicate<SingleQueryResult<out Stopover>> {
    override fun test(it: SingleQueryResult<out Stopover>): Boolean {
        return it.result != null
    }
}
