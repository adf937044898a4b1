/*
 * Stores and reads EET receipt records in the Realm database through the injected DatabaseManager.
 * Writes run inside executeTransaction and return a Completable, while reads go through
 * queryOperation and return an Observable of QueryResult. Receipts are matched by key through
 * findEetReceiptByKey: create needs the key to be absent, and update needs it to be present.
 */
package cz.callario.driver.model.data.db

import com.github.salomonbrys.kodein.instance
import cz.callario.driver.datamodel.persisted.EetReceipt
import cz.callario.driver.inject.injected.Injected
import cz.callario.driver.model.data.DatabaseManager
import cz.callario.driver.model.data.model.QueryResult
import cz.callario.driver.util.android.log
import io.reactivex.Completable
import io.reactivex.Observable
import io.realm.Realm
import timber.log.Timber

class EetReceipts : Injected() {

    private val database: DatabaseManager by instance()

    fun createEetReceipt(eetReceipt: EetReceipt?): Completable {
        log("createEetReceipt in DB")
        // check throws IllegalStateException inside the transaction for a null receipt or an
        // existing key, so copyToRealmOrUpdate here only ever inserts.
        return database.executeTransaction { realm ->
            check(eetReceipt != null
                    && realm.findEetReceiptByKey(eetReceipt.key) == null) { "EET Receipt exists in database with same key" }

            realm.copyToRealmOrUpdate(eetReceipt)
        }
    }

    fun updateEetReceipt(eetReceipt: EetReceipt?): Completable {
        return database.executeTransaction {
            // Unlike create, a null or unknown receipt is only logged, not thrown, so an update
            // never inserts a new row.
            if (eetReceipt != null && it.findEetReceiptByKey(eetReceipt.key) != null) {
                it.copyToRealmOrUpdate(eetReceipt)
            } else {
                Timber.e("Cant update EET receipt, because is null or not founded\n$eetReceipt")
            }
        }
    }

    fun observeAllReceipts(): Observable<QueryResult<EetReceipt>> {
        return database.queryOperation { it.where(EetReceipt::class.java) }
    }

    fun observeAllUndelivered(): Observable<QueryResult<EetReceipt>> {
        // Only receipts whose delivered flag is false are emitted.
        return database.queryOperation { it.where(EetReceipt::class.java).equalTo(EetReceipt.FIELD_DELIVERED, false) }
    }
}

/**
 * findFirst yields null when no receipt has this key, which is how both create and update test
 * whether a key exists.
 */
infix fun Realm.findEetReceiptByKey(key: String?): EetReceipt? = where(EetReceipt::class.java).equalTo(EetReceipt.FIELD_KEY, key).findFirst()
