/*
 * Reads and increments per-type receipt counters stored as ReceiptNumber records.
 * observeReceiptNumber streams a type's counter, and increaseReceiptNumber advances it inside a
 * transaction.
 */
package cz.callario.driver.model.data.db

import com.github.salomonbrys.kodein.instance

import cz.callario.driver.datamodel.persisted.ReceiptNumber
import cz.callario.driver.inject.injected.Injected
import cz.callario.driver.model.data.DatabaseManager

import io.reactivex.Observable
import io.realm.kotlin.where

import timber.log.Timber

class ReceiptNumbers : Injected() {

    private val database: DatabaseManager by instance()

    fun observeReceiptNumber(type: String): Observable<Long> =
            database.querySingleOperation { it.where<ReceiptNumber>().equalTo(ReceiptNumber.FIELD_TYPE, type) }
                    .filter { !it.inProgress }
                    .map { (_, receipt) -> receipt?.number ?: -1L }

    fun increaseReceiptNumber(type: String) = database.executeTransaction { realm ->
        val number = realm.where<ReceiptNumber>()
                .equalTo(ReceiptNumber.FIELD_TYPE, type).findFirst()
        if (number != null) {
            number.number++
            realm.copyToRealmOrUpdate(number)
        }
        else {
            // An absent type is only logged, not created, so it stays missing.
            Timber.e("Receipt number type doesn't exists!")
        }
    }
}
