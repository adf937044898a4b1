/*
 * Reads and updates Delivery records in Realm through the injected DatabaseManager. One method
 * synchronously collects receipt numbers of a chosen kind from every stored delivery; the other
 * overwrites a delivery inside a transaction only when one with its key already exists.
 */
package cz.callario.driver.model.data.db

import com.github.salomonbrys.kodein.instance

import cz.callario.driver.datamodel.persisted.ReceiptNumber
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Delivery
import cz.callario.driver.inject.injected.Injected
import cz.callario.driver.model.data.DatabaseManager

import io.reactivex.Completable

import timber.log.Timber

class Deliveries : Injected() {

    private val database by instance<DatabaseManager>()

    fun getDeliveriesReceiptNumbers(receiptNumberType: String): List<Long> {
        // blockingFirst waits on the calling thread for the first Realm instance, then every
        // delivery is loaded.
        val deliveries = database.realmInstancePublic().blockingFirst().where(Delivery::class.java)
                .findAll()
        val resultsList = mutableListOf<Long>()

        deliveries.forEach {
            // An unknown type maps every delivery to null, giving an empty list; for example
            // income-cash numbers 4, null, 7 give [4, 7].
            val number: Long? = when (receiptNumberType) {
                ReceiptNumber.TYPE_INCOME_CASH -> it.incomeCashNumber
                ReceiptNumber.TYPE_INCOME_INVOICE -> it.incomeInvoiceNumber
                ReceiptNumber.TYPE_EXPENSE_CASH -> it.expenseCashNumber
                ReceiptNumber.TYPE_EXPENSE_INVOICE -> it.expenseInvoiceNumber
                ReceiptNumber.TYPE_EXPENSE_CASH_DEBT -> it.expenseCashDebtNumber
                else -> null
            }
            number?.let { resultsList.add(it) }
        }

        return resultsList
    }

    fun updateDelivery(delivery: Delivery?): Completable {

        return database.executeTransaction { realm ->
            if (delivery != null && realm.findDeliveryByKey(delivery.key) != null) {
                realm.copyToRealmOrUpdate(delivery)
            } else {
                // A null delivery or one with no stored key is only logged, and nothing is
                // written.
                Timber.e("Cant update delivery, because is null or not founded\n" + delivery)
            }
        }
    }
}
