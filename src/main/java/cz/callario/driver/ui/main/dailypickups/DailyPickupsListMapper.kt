/*
 * Turns a pickup query result into an UpdateDataList action, carrying the result list and its
 * in-progress flag as the loading state.
 */
package cz.callario.driver.ui.main.dailypickups

import cz.callario.driver.datamodel.persisted.remote.DailyPickup
import cz.callario.driver.model.data.model.QueryResult
import io.reactivex.functions.Function

internal object DailyPickupsListMapper :Function<QueryResult<DailyPickup>, UpdateDataList>{
    override fun apply(it: QueryResult<DailyPickup>) = UpdateDataList(it.result, it.inProgress)
}
