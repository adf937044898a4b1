/*
 * Turns a stopover query result into an UpdatePremise carrying the stopover's premise, copied out
 * of the result's Realm.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import cz.callario.driver.datamodel.persisted.remote.dailypickup.Stopover
import cz.callario.driver.model.data.model.SingleQueryResult
import io.reactivex.functions.Function

internal object SyncStatePremiseUpdate : Function<SingleQueryResult<out Stopover>, UpdatePremise> {
    /**
     * it.realm must still be open when this runs, since copyFromRealm reads through it.
     */
    override fun apply(it: SingleQueryResult<out Stopover>): UpdatePremise {
        // Detached copy of the premise; logToDispecer keeps its default
        return UpdatePremise(
            it.realm.copyFromRealm(it.result?.premise)
        )
    }
}
