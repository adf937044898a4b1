/*
 * Turns each stopover query result into an UpdateStopover action and logs one line per emission.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import cz.callario.driver.datamodel.persisted.remote.dailypickup.Stopover
import cz.callario.driver.model.data.model.SingleQueryResult
import io.reactivex.functions.Function
import timber.log.Timber

internal object StopoverResultToUpdate : Function<SingleQueryResult<out Stopover>, UpdateStopover> {
    override fun apply(it: SingleQueryResult<out Stopover>): UpdateStopover {
        Timber.i("observeStopover")
        // Wraps the result as it is, so a null result gives UpdateStopover(null).
        return UpdateStopover(it.result)
    }
}
