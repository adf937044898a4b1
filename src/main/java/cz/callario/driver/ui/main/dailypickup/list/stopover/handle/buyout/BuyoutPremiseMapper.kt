/*
 * Maps each stopover query result to an UpdatePremise action; when the query has no stopover, the
 * action carries a null premise instead of failing.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.buyout

import cz.callario.driver.datamodel.persisted.remote.dailypickup.Stopover
import cz.callario.driver.model.data.model.SingleQueryResult
import io.reactivex.functions.Function

internal object BuyoutPremiseMapper : Function<SingleQueryResult<out Stopover>, UpdatePremise> {
    override fun apply(it: SingleQueryResult<out Stopover>): UpdatePremise {
        return UpdatePremise(it.result?.premise)
    }
}
