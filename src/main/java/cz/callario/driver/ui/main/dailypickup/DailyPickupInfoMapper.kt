/*
 * Turns a single daily pickup query result into an UpdateDailyPickupInfo carrying route, date,
 * state and stopover progress; as a stateless RxJava Function object, it can be handed straight to
 * a map operator.
 */
package cz.callario.driver.ui.main.dailypickup

import cz.callario.driver.datamodel.persisted.remote.DailyPickup
import cz.callario.driver.model.data.model.SingleQueryResult
import cz.callario.driver.model.logic.countCompletedStopovers
import cz.callario.driver.model.logic.countStopovers
import cz.callario.driver.util.formatDate

import io.reactivex.functions.Function

import timber.log.Timber

/**
 * Descendant of the [Function] interface.
 */
object DailyPickupInfoMapper : Function<SingleQueryResult<out DailyPickup>, UpdateDailyPickupInfo> {

    override fun apply(query: SingleQueryResult<out DailyPickup>): UpdateDailyPickupInfo {
        Timber.i("dailyPickupObservationTransformer")

        // The result may be null; then the text fields stay null, createdInApp becomes false and
        // both counts become 0.
        val dailyPickup = query.result

        return UpdateDailyPickupInfo(
            routeName = dailyPickup?.route?.name,
            routeArea = dailyPickup?.route?.area,
            date = dailyPickup?.timestamp?.formatDate(true),
            pickupState = dailyPickup?.state,
            createdInApp = dailyPickup?.createdInApp ?: false,
            completedStopovers = dailyPickup?.countCompletedStopovers() ?: 0,
            totalStopovers = dailyPickup?.countStopovers() ?: 0
        )
    }
}
