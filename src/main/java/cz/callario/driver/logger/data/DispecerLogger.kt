/*
 * Writes driver log events into the Realm database: premise syncs, barel scans and warnings. Each
 * event is tagged with the last known location. Every public method logs a Timber line and then
 * passes a Realm-consuming lambda to the private log. That method chooses between a write
 * transaction and realmOperationPublic according to runInTransaction. Callers already inside a
 * transaction would pass false, because a Realm write transaction cannot be opened inside another
 * one.
 */
package cz.callario.driver.logger.data

import cz.callario.driver.datamodel.persisted.remote.Premise
import cz.callario.driver.model.data.DatabaseManager
import cz.callario.driver.model.data.db.newBarelScansEvent
import cz.callario.driver.model.data.db.newPremiseSyncEvent
import cz.callario.driver.model.data.db.newWarningEvent
import cz.callario.driver.model.location.LocationService

import io.realm.Realm

import timber.log.Timber

class DispecerLogger(
    private val database: DatabaseManager,
    private val location: LocationService
) {

    fun logPremise(eventResult: String, premise: Premise?, runInTransaction: Boolean) {
        Timber.i("Log premise")
        log(runInTransaction) {
            // location.lastLocation is read inside the lambda, so it is the value current when the
            // database runs the body. A null premise is passed on unchanged to
            // newPremiseSyncEvent.
            it.newPremiseSyncEvent(eventResult, premise, location.lastLocation)
        }
    }

    fun logBarelScans(description: String, runInTransaction: Boolean) {
        Timber.i("Log QR codes")
        log(runInTransaction) {
            // The description is stored as given, with no parsing here.
            it.newBarelScansEvent(description, location.lastLocation)
        }
    }

    fun logWarningEvent(desciption: String, runInTransaction: Boolean) {
        Timber.i("Log warning event")
        log(runInTransaction) {
            // As with the other events, the location is read when the Realm body executes and not
            // when this method is called.
            it.newWarningEvent(desciption, location.lastLocation)
        }
    }

    /**
     * When runInTransaction is true, the event is written inside a write transaction. Otherwise it
     * goes through realmOperationPublic, whose Realm is passed on.
     */
    private fun log(runInTransaction: Boolean, body: (Realm) -> Unit) {
        if (runInTransaction) {
            database.executeTransactionNow { realm ->
                Timber.i("Log in transaction")
                // The event factory runs on the transaction's Realm, so its writes are committed
                // together with that transaction.
                body(realm)
            }
        } else {
            database.realmOperationPublic {
                Timber.i("Log in realm operation")
                // Here the body gets whatever Realm realmOperationPublic provides, and no
                // transaction is opened by this class.
                body(it)
            }
        }
    }

}
