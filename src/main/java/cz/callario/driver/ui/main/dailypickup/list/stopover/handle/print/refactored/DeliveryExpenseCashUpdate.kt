/*
 * Copies the paid debt number carried by an UpdatePaidDebtNumber action onto a Delivery. The
 * update transformers pass it to the delivery session's updateDelivery.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import cz.callario.driver.datamodel.persisted.remote.dailypickup.Delivery

import timber.log.Timber

internal class DeliveryExpenseCashUpdate(
    private val value: UpdatePaidDebtNumber
): (Delivery) -> Unit {
    override fun invoke(delivery: Delivery) {
        Timber.v("(UpdatePaidDebtNumber) ${value.paidDebtNumber}")
        // The assignment overwrites whatever number was there, so a null debt number clears it.
        delivery.expenseCashDebtNumber = value.paidDebtNumber
    }
}
