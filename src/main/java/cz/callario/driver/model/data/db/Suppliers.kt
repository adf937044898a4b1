/*
 * Reads Supplier records from Realm through the injected DatabaseManager, either as a live query
 * stream or as a one-shot detached copy looked up by id.
 */
package cz.callario.driver.model.data.db

import com.github.salomonbrys.kodein.instance
import cz.callario.driver.datamodel.persisted.remote.Supplier
import cz.callario.driver.inject.injected.Injected
import cz.callario.driver.model.data.DatabaseManager
import cz.callario.driver.model.data.model.QueryResult
import io.reactivex.Observable
import io.reactivex.Single
import io.realm.Realm
import io.realm.kotlin.where

class Suppliers : Injected() {
    private val database: DatabaseManager by instance()

    fun observeAll(): Observable<QueryResult<Supplier>> =
        database.queryOperation { it.where<Supplier>() }

    fun createSnapshot(supplierId: Long?): Single<Supplier> =
        database.querySingleOperation { it.where<Supplier>().equalTo(Supplier.FIELD_ID, supplierId) }
            .filter { !it.inProgress }
            .firstOrError()
            .map { result ->
                val dbObject = result.result ?: throw IllegalStateException("Supplier with id $supplierId not found")

                // copyFromRealm returns an unmanaged copy that no longer depends on the query's
                // Realm instance.
                return@map result.realm.copyFromRealm(dbObject)
            }
}

fun Realm.findSupplier(supplierId: Long?): Supplier? =
    where<Supplier>().equalTo(Supplier.FIELD_ID, supplierId).findFirst()
