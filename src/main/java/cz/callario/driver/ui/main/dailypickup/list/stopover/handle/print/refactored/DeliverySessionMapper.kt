/*
 * Reduces each delivery state from an RxJava stream to an UpdateDelivery holding only its delivery
 * and stopover key, logging every mapping.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import cz.callario.driver.model.delivery.datamodel.DeliveryState

import io.reactivex.functions.Function

import timber.log.Timber

internal object DeliverySessionMapper : Function<DeliveryState, UpdateDelivery> {
    override fun apply(it: DeliveryState): UpdateDelivery {
        Timber.i("observeDeliverySession")
        return UpdateDelivery(
            delivery = it.delivery,
            stopoverKey = it.stopoverKey
        )
    }
}
