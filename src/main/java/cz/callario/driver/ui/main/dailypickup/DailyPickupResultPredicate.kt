package cz.callario.driver.ui.main.dailypickup

import cz.callario.driver.datamodel.persisted.remote.DailyPickup
import cz.callario.driver.model.data.model.SingleQueryResult
import io.reactivex.functions.Predicate

/**
 * Accepts a query result only when it is no longer in progress and holds a non-null, valid
 * DailyPickup. A null result short-circuits before isValid is read.
 */
internal object DailyPickupResultPredicate : Predicate<SingleQueryResult<out DailyPickup>> {
  override fun test(it: SingleQueryResult<out DailyPickup>): Boolean {
    return !it.inProgress && it.result != null && it.result!!.isValid
  }
}
