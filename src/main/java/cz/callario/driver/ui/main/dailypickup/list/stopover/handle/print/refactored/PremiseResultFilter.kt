/*
 * Drops stopover query results whose result is null, so later steps in the stream can read it
 * without a null check.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import cz.callario.driver.datamodel.persisted.remote.dailypickup.Stopover
import cz.callario.driver.model.data.model.SingleQueryResult
import io.reactivex.functions.Predicate

internal object PremiseResultFilter : Predicate<SingleQueryResult<out Stopover>> {
    override fun test(it: SingleQueryResult<out Stopover>): Boolean {
        return it.result != null
    }
}
