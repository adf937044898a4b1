/*
 * Keeps a Realm-backed queue of pending uploads, where each record holds a resource, a resource
 * key, optional extra data, a creation timestamp and sent and delivered flags. newPendingSyncOf
 * adds or re-arms a record and then starts the sync service. observeAll picks unsent records,
 * updatePendingSyncSent and updatePendingSyncDelivered move records through the two flags, and
 * removeAllDelivered clears finished ones. Writes are returned as Completables that start only
 * when subscribed, except stopUploadPendingWithName, which subscribes itself.
 */
package cz.callario.driver.model.data.db

import com.github.salomonbrys.kodein.instance
import cz.callario.driver.datamodel.persisted.PendingSync
import cz.callario.driver.inject.injected.SessionInjected
import cz.callario.driver.model.data.DatabaseManager
import cz.callario.driver.model.data.model.QueryResult
import cz.callario.driver.model.features.amplitude.AmplitudeManager
import cz.callario.driver.model.sync.SyncService
import cz.callario.driver.util.RandomKey
import cz.callario.driver.util.utcMillis
import io.reactivex.Completable
import io.reactivex.Observable

class PendingSynchronizations : SessionInjected() {

    private val database: DatabaseManager by instance()

    private val sync: SyncService by instance()

    private val amplitudeManager: AmplitudeManager by instance()

    /**
     * A null resource widens the delete to delivered records of every resource; undelivered
     * records are never touched.
     */
    fun removeAllDelivered(resource: String? = null): Completable {
        if (resource != null) {
            return database.executeTransaction { realm ->
                realm.where(PendingSync::class.java)
                        .equalTo(PendingSync.FIELD_RESOURCE, resource)
                        .equalTo(PendingSync.FIELD_DELIVERED, true)
                        .findAll().deleteAllFromRealm()
            }
        } else {
            return database.executeTransaction { realm ->
                realm.where(PendingSync::class.java)
                        .equalTo(PendingSync.FIELD_DELIVERED, true)
                        .findAll().deleteAllFromRealm()
            }
        }
    }

    /**
     * Drops the not yet delivered uploads of the resource named [name], so they are not sent.
     */
    fun stopUploadPendingWithName(name: String) {
        // Matches on the resource key field, not the resource field; the call subscribes itself,
        // so the delete starts at once and the caller gets nothing to wait on.
        database.executeTransaction { realm ->
            realm.where(PendingSync::class.java)
                    .equalTo(PendingSync.FIELD_RESOURCE_KEY, name)
                    .equalTo(PendingSync.FIELD_DELIVERED, false)
                    .findAll().deleteAllFromRealm()
        }.subscribe()
    }

    /**
     * Live query of one resource's records that are not yet sent and are stamped at or before
     * syncTime; records created after syncTime are left for a later pass.
     */
    fun observeAll(resource: String, syncTime: Long): Observable<QueryResult<PendingSync>> {
        return database
                .queryOperation {
                    it.where(PendingSync::class.java)
                            .equalTo(PendingSync.FIELD_RESOURCE, resource)
                            .lessThanOrEqualTo(PendingSync.FIELD_TIMESTAMP, syncTime)
                            .equalTo(PendingSync.FIELD_SENT, false)
                }
    }

    /**
     * Keys on the delivered flag rather than the sent flag, so records already sent but not
     * confirmed still appear.
     */
    fun observeAllUndelivered(resource: String): Observable<QueryResult<PendingSync>> {
        return database
                .queryOperation {
                    it.where(PendingSync::class.java)
                            .equalTo(PendingSync.FIELD_RESOURCE, resource)
                            .equalTo(PendingSync.FIELD_DELIVERED, false)
                }
    }

    fun newPendingSyncOf(resource: String, resourceKey: String, extra: String? = null,
                         resourceTrigger: String = "daily_pickups"): Completable {
        // The sync is triggered with andThen only after the transaction completes, so the sync run
        // can see the new or re-armed record.
        return database
                .executeTransaction {
                    // Looks for a record with the same resource, key and extra, so repeated calls
                    // re-arm one record instead of queueing duplicates.
                    val sync = it.where(PendingSync::class.java)
                            .equalTo(PendingSync.FIELD_RESOURCE, resource)
                            .equalTo(PendingSync.FIELD_RESOURCE_KEY, resourceKey)
                            .equalTo(PendingSync.FIELD_EXTRA, extra)
                            .findFirst()
                    if (sync != null) {
                        amplitudeManager.logStringEvent("Update existing pending sync in DB",
                                "Pending sync key", sync.key)

                        // Clearing both flags makes the record eligible for observeAll again; its
                        // timestamp is kept from first creation.
                        sync.sent = false
                        sync.delivered = false
                        it.copyToRealmOrUpdate(sync)
                    } else {
                        // create pending sync
                        val pendingSync = it.createObject(PendingSync::class.java, RandomKey.next())
                        pendingSync.resource = resource
                        pendingSync.resourceKey = resourceKey
                        pendingSync.extra = extra
                        pendingSync.timestamp = utcMillis()

                        amplitudeManager.logStringEvent("New pending sync in DB",
                                "Pending sync key", pendingSync?.key ?: "-1")
                    }
                }
                .andThen(sync.triggerSyncRx(resourceTrigger))
    }

    /**
     * Flags are set on the given objects before the transaction, and copyToRealmOrUpdate then
     * writes them back by primary key; updateTenMinutesOldDeliverySync passes detached copies made
     * by copyFromRealm.
     */
    fun updatePendingSyncSent(pendingList: List<PendingSync>, sent: Boolean): Completable {
        pendingList.forEach {
            it.sent = sent
        }
        return database
                .executeTransaction {
                    it.copyToRealmOrUpdate(pendingList)
                }
    }

    fun updatePendingSyncDelivered(pendingList: List<PendingSync>, delivered: Boolean): Completable {
        pendingList.forEach {
            it.delivered = delivered
        }
        return database
                .executeTransaction {
                    it.copyToRealmOrUpdate(pendingList)
                }
    }

    /**
     * Records that were sent but are still undelivered past the cutoff are marked unsent, which
     * returns them to observeAll; an empty lookup completes without a transaction.
     */
    fun updateTenMinutesOldDeliverySync(): Completable {
        return getTenMinutesOldDeliverySyncs().flatMapCompletable {
            if (it.isNotEmpty()) {
                updatePendingSyncSent(it.toMutableList(), false)
            } else {
                Completable.complete()
            }
        }
    }

    private fun getTenMinutesOldDeliverySyncs(): Observable<List<PendingSync>> {
        // The cutoff is 60000 ms before now; for example, at now = 1,000,000 only records stamped
        // before 940,000 qualify.
        val twoMinutesBack = utcMillis() - 60000
        // Waits for the finished query, takes that one result and detaches it with copyFromRealm,
        // so the list can be changed and written back outside the query.
        return database.queryOperation {
            it.where(PendingSync::class.java)
                    .equalTo(PendingSync.FIELD_SENT, true)
                    .equalTo(PendingSync.FIELD_DELIVERED, false)
                    .lessThan(PendingSync.FIELD_TIMESTAMP, twoMinutesBack)
        }
                .filter { !it.inProgress }
                .take(1L)
                .map { it.realm.copyFromRealm(it.result) }
    }

    /**
     * The delivery syncs not yet delivered, on every change once the query has finished.
     */
    fun getUndeliveredPendingSyncs(): Observable<List<PendingSync>> =
            observeAllUndelivered(PendingSync.RESOURCE_DELIVERY)
                    .filter { !it.inProgress }
                    .map { it.result }

    /**
     * The delivery syncs sent without being delivered, once; the checkout's only caller passes
     * new = true and shows no other meaning of it.
     */
    fun getFailedPendingSyncs(new: Boolean): Observable<List<PendingSync>> =
            database.queryOperation {
                it.where(PendingSync::class.java)
                        .equalTo(PendingSync.FIELD_RESOURCE, PendingSync.RESOURCE_DELIVERY)
                        .equalTo(PendingSync.FIELD_SENT, true)
                        .equalTo(PendingSync.FIELD_DELIVERED, false)
            }
                    .filter { !it.inProgress }
                    .take(1L)
                    .map { it.result }
}
