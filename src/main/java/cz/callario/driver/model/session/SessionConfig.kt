/*
 * Reads and writes the persisted SessionConfiguration through DatabaseManager. Observing emits
 * detached copies once a query has finished, and falls back to a default object when none is
 * stored. Writes run in transactions, either deferred as a Completable or executed immediately.
 */
package cz.callario.driver.model.session

import com.github.salomonbrys.kodein.instance
import cz.callario.driver.core.annotation.NewArchImplemetation
import cz.callario.driver.datamodel.persisted.SessionConfiguration
import cz.callario.driver.inject.injected.Injected
import cz.callario.driver.logger.domain.usecase.LogInfoUseCase
import cz.callario.driver.model.data.DatabaseManager
import cz.callario.driver.model.data.db.findConfigurationByDriverId
import io.reactivex.Completable
import io.reactivex.Observable

class SessionConfig : Injected() {
    private val database: DatabaseManager by instance()
    private val logInfoUseCase: LogInfoUseCase by instance()

    /**
     * With includeLog set, every raw query result is logged before filtering, including results
     * still in progress.
     */
    fun observeConfiguration(includeLog: Boolean = false) : Observable<SessionConfiguration> {
        return database.querySingleOperation { it.where(SessionConfiguration::class.java)}
                .map { result ->
                    if (includeLog) {
                        logInfoUseCase("Observe configuration: isInProgress = %s, result = %s".format(
                                result.inProgress, result.result))
                    }
                    result
                }
                .filter { !it.inProgress }
                .map {
                    // When nothing is stored, the stream emits a fresh default
                    // SessionConfiguration instead of emitting nothing.
                    if (it.result == null) {
                        SessionConfiguration()
                    } else {
                        // copyFromRealm returns an unmanaged copy, so callers can use it outside
                        // this Realm instance.
                        it.realm.copyFromRealm(it.result)
                    }
                }
    }

    fun persistConfiguration(config: SessionConfiguration): Completable {
        return database.executeTransaction {
            // Inserts the object, or replaces the stored one that has the same primary key.
            it.copyToRealmOrUpdate(config)
        }
    }

    @NewArchImplemetation
    fun markNotificationAsReaded(courierId: Int) {
        // Runs synchronously; if no configuration exists for courierId, nothing is written.
        database.executeTransactionNow { realm ->
            val configuration = realm.findConfigurationByDriverId(courierId)

            if (configuration != null) {
                // Stored as the string "false", not as a Boolean.
                configuration.notificationForCourier = "false"
                realm.copyToRealm(configuration)
            }
        }
    }
}
