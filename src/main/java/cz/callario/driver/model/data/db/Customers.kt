/*
 * Exposes a single Customer, matched on its serverId field, as an observable query result through
 * the injected DatabaseManager.
 */
package cz.callario.driver.model.data.db

import com.github.salomonbrys.kodein.instance

import cz.callario.driver.datamodel.persisted.remote.Customer
import cz.callario.driver.inject.injected.Injected
import cz.callario.driver.model.data.DatabaseManager
import cz.callario.driver.model.data.model.SingleQueryResult

import io.reactivex.Observable

class Customers : Injected() {

    private val database by instance<DatabaseManager>()

    /**
     * The id is matched against the serverId field, not the key field.
     */
    fun observeSingle(id: Long): Observable<SingleQueryResult<Customer>> {
        return database.querySingleOperation {
            it.where(Customer::class.java).equalTo("serverId", id)
        }
    }
}
