/*
 * Wraps a loaded stopover's delivery in UpdateDelivery, first setting the delivery's currency from
 * the premise, which leaves it null without a premise.
 */
package cz.callario.driver.model.delivery

import cz.callario.driver.datamodel.persisted.remote.dailypickup.Stopover
import cz.callario.driver.model.delivery.datamodel.UpdateDelivery
import io.reactivex.functions.Function

internal object DeliverySessionDeliveryLoaderMapper : Function<Stopover, UpdateDelivery> {

    override fun apply(stopover: Stopover) = UpdateDelivery(stopover.delivery?.apply {
        currency = stopover.premise?.currency
    })
}
