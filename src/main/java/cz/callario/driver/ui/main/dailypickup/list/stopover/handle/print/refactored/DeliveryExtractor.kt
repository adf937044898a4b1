/*
 * RxJava mapping function that returns the model's delivery and throws IllegalStateException when
 * it is null; DeliveryPresentPredicate tests that same condition.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import cz.callario.driver.datamodel.persisted.remote.dailypickup.Delivery

import io.reactivex.functions.Function

internal object DeliveryExtractor : Function<PrintUiModel, Delivery> {

    override fun apply(model: PrintUiModel): Delivery = checkNotNull(model.delivery)
}
