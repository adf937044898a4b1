/*
 * Reads and writes per-resource sync states in the Realm database through the injected
 * DatabaseManager, keyed by a resource type string. Queries are exposed as observables, and
 * updateSyncStateOf writes a last-sync time in a transaction, reported as a Response stream.
 */
package cz.callario.driver.model.data.db

import com.github.salomonbrys.kodein.instance

import cz.callario.driver.datamodel.persisted.ResourceSyncState
import cz.callario.driver.inject.injected.Injected
import cz.callario.driver.model.data.DatabaseManager
import cz.callario.driver.model.data.model.QueryResult
import cz.callario.driver.model.generic.datamodel.Response
import cz.callario.driver.model.generic.datamodel.observeResponse

import io.reactivex.Observable

class CoreResources : Injected() {

    private val database by instance<DatabaseManager>()

    /**
     * Emissions still in progress are dropped; checkNotNull then throws IllegalStateException when
     * the result's second component is null.
     */
    fun observeSyncStateOf(resourceType: String): Observable<ResourceSyncState> {
        return database.querySingleOperation {
            it.where(ResourceSyncState::class.java).equalTo(ResourceSyncState.FIELD_KEY, resourceType)
        }.filter { !it.inProgress }.map { checkNotNull(it.component2()) }
    }

    fun observeSyncStates(): Observable<QueryResult<ResourceSyncState>> {
        return database.queryOperation {
            it.where(ResourceSyncState::class.java)
        }
    }

    fun updateSyncStateOf(request: SyncStateUpdateRequest): Observable<Response> {
        // A missing row is created, keyed by resourceType, only when lastSync is set; otherwise
        // the detached fallback is never written, so a null lastSync changes nothing.
        return (database.executeTransaction { realm ->
            val entity = realm.where(ResourceSyncState::class.java).equalTo(ResourceSyncState.FIELD_KEY, request.resourceType).findFirst()
                    ?: request.lastSync?.let { realm.createObject(ResourceSyncState::class.java, request.resourceType) }
                    ?: ResourceSyncState()

            request.lastSync?.let {
                entity.lastSync = it
                realm.copyToRealmOrUpdate(entity)
            }
        }).observeResponse()
    }

    data class SyncStateUpdateRequest(val resourceType: String, val lastSync: Long? = null)
}
