/*
 * Exposes PickupFrequency records from Realm as reactive streams through the injected
 * DatabaseManager. `observeAll` and `observe` hand their query builders to the manager's query
 * operations. `createSnapshot` builds on `observe` and turns its first finished, non-null result
 * into a `Single`.
 */
package cz.callario.driver.model.data.db.registers

import com.github.salomonbrys.kodein.instance
import cz.callario.driver.datamodel.persisted.remote.registers.PickupFrequency
import cz.callario.driver.inject.injected.Injected
import cz.callario.driver.model.data.DatabaseManager
import cz.callario.driver.model.data.model.QueryResult
import cz.callario.driver.model.data.model.SingleQueryResult
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Provides access to pickup frequencies.
 */
class PickupFrequencies : Injected() {

    /**
     * Kodein resolves this lazily on first use, so it must not be touched before injection is set
     * up.
     */
    private val database: DatabaseManager by instance()

    fun observeAll(): Observable<QueryResult<PickupFrequency>> =
        database.queryOperation { it.where(PickupFrequency::class.java) }

    fun observe(frequencyId: Long): Observable<SingleQueryResult<PickupFrequency>> =
        database.querySingleOperation {
            it.where(PickupFrequency::class.java).equalTo(PickupFrequency.FIELD_ID, frequencyId)
        }

    // Waits for the first loaded result and returns an unmanaged copy of it.
    fun createSnapshot(frequencyId: Long): Single<PickupFrequency> =
        observe(frequencyId)
            .filter { !it.inProgress && it.result != null }
            .take(1)
            .firstOrError()
            .map {
                // If `observe` completes before a loaded result arrives, `firstOrError` fails the
                // `Single` with `NoSuchElementException`. `checkNotNull` throws
                // `IllegalStateException` if the copy comes back null.
                checkNotNull(it.realm.copyFromRealm(it.result))
            }


}
