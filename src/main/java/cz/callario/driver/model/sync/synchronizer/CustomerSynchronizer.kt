/*
 * Fetches one customer from the API when a customer trigger arrives and stores it in the local
 * Realm database. processTrigger answers a CustomerTrigger with a NORMAL sync and every other
 * trigger with NONE. triggerSync requests the customer, wraps the response data in a
 * CustomerResponse and passes it through processFetchedData to processCustomers, which writes it
 * inside a database transaction.
 */
package cz.callario.driver.model.sync.synchronizer

import android.os.Bundle

import cz.callario.driver.model.data.DatabaseManager
import cz.callario.driver.model.net.ApiService
import cz.callario.driver.model.net.model.dispecer_v1.DispecerCustomer
import cz.callario.driver.model.net.model.dispecer_v1.DispecerDataWrapper
import cz.callario.driver.model.sync.ResourceSynchronizer
import cz.callario.driver.model.sync.SyncSourceType
import cz.callario.driver.model.sync.model.Sync
import cz.callario.driver.model.sync.model.SyncType
import cz.callario.driver.model.sync.synchronizer.mapping.mapToCustomer
import cz.callario.driver.model.sync.trigger.CustomerTrigger
import cz.callario.driver.model.sync.trigger.Trigger

import io.reactivex.Completable
import io.reactivex.Single

import timber.log.Timber

class CustomerSynchronizer(private val database: DatabaseManager, private val apiService: ApiService) :
    ResourceSynchronizer(SyncSourceType.CUSTOMER) {

    override fun processTrigger(trigger: Trigger) = when (trigger) {
        is CustomerTrigger -> Single.just(Sync.ofType(SyncType.NORMAL))
        else -> Single.just(Sync.NONE)
    }


    override fun triggerSync(trigger: Trigger, extras: Bundle): Completable {

        // When the trigger is not a CustomerTrigger, or it carries no customer id, the request is
        // made with the id -1.
        val getCustomer = apiService.getCustomer((trigger as? CustomerTrigger)?.customerId?:-1)



        // The zipped list holds a single request, so the combiner finds the customer response at
        // it[0]; adding another request means extending both the list and the indices read here.
        return Single.zip(mutableListOf(getCustomer),
            { Timber.v("triggerSyncRx($trigger, $extras) - all requests completed")
                CustomerResponse(
                    (it[0] as DispecerDataWrapper<DispecerCustomer>).data
                ) })
            .flatMapCompletable {
                Timber.v("triggerSyncRx($trigger, $extras) - mapping to processing data completable")
                processFetchedData(it) }
    }

    private fun processFetchedData(dataResponse: CustomerResponse): Completable =
        processCustomers(dataResponse.customer)

    // Only the first customer of the response is stored
    private fun processCustomers(customer: List<DispecerCustomer>): Completable =
        database.executeTransaction {
            // An empty customer list leaves the database unchanged, and copyToRealmOrUpdate
            // replaces any stored customer that has the same primary key.
            if(customer.size > 0) {
                val map = customer[0].mapToCustomer(it)
                it.copyToRealmOrUpdate(map)
            }
        }


    private class CustomerResponse(val customer: List<DispecerCustomer>)
}
