/*
 * Serves stored Competition records from the injected DatabaseManager as reactive streams, as a
 * detached single-record snapshot, and as a synchronous lookup on a caller's Realm; createSnapshot
 * is built on top of observe.
 */
package cz.callario.driver.model.data.db.registers

import com.github.salomonbrys.kodein.instance
import cz.callario.driver.datamodel.persisted.remote.registers.Competition
import cz.callario.driver.inject.injected.Injected
import cz.callario.driver.model.data.DatabaseManager
import cz.callario.driver.model.data.model.QueryResult
import cz.callario.driver.model.data.model.SingleQueryResult
import io.reactivex.Observable
import io.reactivex.Single
import io.realm.Realm

class Competitions : Injected()
{
    private val database: DatabaseManager by instance()

    fun observeAll(): Observable<QueryResult<Competition>>
    {
        return database.queryOperation { realm: Realm -> realm.where(Competition::class.java) }
    }

    fun observe(competitionId: Long): Observable<SingleQueryResult<Competition>>
    {
        return database.querySingleOperation { realm: Realm ->
            realm.where(Competition::class.java).equalTo(Competition.FIELD_ID, competitionId)
        }
    }

    /**
     * Takes the first result that is settled and non-null, then copies it out of Realm so it
     * outlives that instance; if the stream ends first, the Single fails with
     * NoSuchElementException.
     */
    fun createSnapshot(competitionId: Long): Single<Competition>
    {
        return observe(competitionId)
                .filter { !it.inProgress && it.result != null }
                .take(1)
                .firstOrError()
                .map { checkNotNull(it.realm.copyFromRealm(it.result)) }
    }
}

/**
 * Runs synchronously on the given Realm and returns a managed object, or null when no id matches.
 */
fun Realm.findCompetition(id: Long?): Competition?
{
    return where(Competition::class.java).equalTo(Competition.FIELD_ID, id).findFirst()
}
