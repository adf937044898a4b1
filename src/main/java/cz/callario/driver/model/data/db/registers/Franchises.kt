/*
 * Serves stored Franchise records from the injected DatabaseManager as reactive streams, as a
 * detached snapshot of one record, and as a direct lookup on a caller's Realm; createSnapshot
 * reuses observe.
 */
package cz.callario.driver.model.data.db.registers

import com.github.salomonbrys.kodein.instance
import cz.callario.driver.datamodel.persisted.remote.registers.Franchise
import cz.callario.driver.inject.injected.Injected
import cz.callario.driver.model.data.DatabaseManager
import cz.callario.driver.model.data.model.QueryResult
import cz.callario.driver.model.data.model.SingleQueryResult
import io.reactivex.Observable
import io.reactivex.Single
import io.realm.Realm

class Franchises : Injected()
{
    private val database: DatabaseManager by instance()

    fun observeAll(): Observable<QueryResult<Franchise>>
    {
        return database.queryOperation { realm: Realm -> realm.where(Franchise::class.java) }
    }

    fun observe(franchiseId: Long): Observable<SingleQueryResult<Franchise>>
    {
        return database.querySingleOperation { realm: Realm ->
            realm.where(Franchise::class.java).equalTo(Franchise.FIELD_ID, franchiseId)
        }
    }

    /**
     * Skips emissions still loading or holding no record, keeps only the first match, and returns
     * an unmanaged copy; a stream that completes without a match makes the Single fail.
     */
    fun createSnapshot(franchiseId: Long): Single<Franchise>
    {
        return observe(franchiseId)
                .filter { !it.inProgress && it.result != null }
                .take(1)
                .firstOrError()
                .map { checkNotNull(it.realm.copyFromRealm(it.result)) }
    }
}

/**
 * Queries the caller's Realm synchronously; the result stays bound to that Realm, and it is null
 * when nothing matches.
 */
fun Realm.findFranchise(id: Long?): Franchise?
{
    return where(Franchise::class.java).equalTo(Franchise.FIELD_ID, id).findFirst()
}
