/*
 * Turns each DeliveryState from the delivery session into an UpdateDelivery action that carries
 * only its delivery.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.buyout

import cz.callario.driver.model.delivery.datamodel.DeliveryState
import io.reactivex.functions.Function

internal object BuyoutDeliverySessionMapper : Function<DeliveryState, UpdateDelivery> {
    override fun apply(it: DeliveryState): UpdateDelivery {
        return UpdateDelivery(it.delivery)
    }
}
