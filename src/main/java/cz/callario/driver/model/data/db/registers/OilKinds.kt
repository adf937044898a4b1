/*
 * Serves stored OilKind records from the injected DatabaseManager as reactive streams, as a
 * detached snapshot of one record, and as a direct lookup on a caller's Realm; createSnapshot
 * depends on observe.
 */
package cz.callario.driver.model.data.db.registers

import com.github.salomonbrys.kodein.instance
import cz.callario.driver.datamodel.persisted.remote.registers.OilKind
import cz.callario.driver.inject.injected.Injected
import cz.callario.driver.model.data.DatabaseManager
import cz.callario.driver.model.data.model.QueryResult
import cz.callario.driver.model.data.model.SingleQueryResult
import io.reactivex.Observable
import io.reactivex.Single
import io.realm.Realm

class OilKinds : Injected()
{
    private val database: DatabaseManager by instance()

    fun observeAll(): Observable<QueryResult<OilKind>>
    {
        return database.queryOperation { realm: Realm -> realm.where(OilKind::class.java) }
    }

    fun observe(oilKindId: Long): Observable<SingleQueryResult<OilKind>>
    {
        return database.querySingleOperation { realm: Realm ->
            realm.where(OilKind::class.java).equalTo(OilKind.FIELD_ID, oilKindId)
        }
    }

    /**
     * Waits for a finished, non-null result, copies it out of Realm, and stops after one;
     * checkNotNull throws IllegalStateException if that copy comes back null.
     */
    fun createSnapshot(oilKindId: Long): Single<OilKind>
    {
        return observe(oilKindId)
                .filter { !it.inProgress && it.result != null }
                .take(1)
                .firstOrError()
                .map { checkNotNull(it.realm.copyFromRealm(it.result)) }
    }
}

/**
 * Synchronous lookup returning a managed OilKind tied to this Realm, or null if no id matches.
 */
fun Realm.findOilKind(id: Long?): OilKind?
{
    return where(OilKind::class.java).equalTo(OilKind.FIELD_ID, id).findFirst()
}
