/*
 * Fetches the user's dispatcher configuration from the API and stores it on the device when a
 * user-configuration trigger arrives. processTrigger decides whether a sync is needed at all.
 * triggerSync sends the single request, wraps its result and passes it on to
 * processUserConfiguration. That method writes a signature-lock flag to shared preferences, then
 * saves the configuration and receipt numbers in one database transaction.
 */
package cz.callario.driver.model.sync.synchronizer

import android.os.Bundle

import cz.callario.driver.model.data.DatabaseManager
import cz.callario.driver.model.data.sharedpref.SharedPreferencesManager
import cz.callario.driver.model.net.ApiService
import cz.callario.driver.model.net.model.dispecer_v1.DispecerConfiguration
import cz.callario.driver.model.net.model.dispecer_v1.DispecerConfigurationWrapper
import cz.callario.driver.model.sync.ResourceSynchronizer
import cz.callario.driver.model.sync.SyncSourceType
import cz.callario.driver.model.sync.model.Sync
import cz.callario.driver.model.sync.model.SyncType
import cz.callario.driver.model.sync.synchronizer.mapping.persistConfiguration
import cz.callario.driver.model.sync.synchronizer.mapping.persistReceiptNumbers
import cz.callario.driver.model.sync.trigger.Trigger
import cz.callario.driver.model.sync.trigger.UserConfigurationTrigger

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.functions.Function

import timber.log.Timber

class UserConfigurationSynchronizer(
        private val database: DatabaseManager,
        private val apiService: ApiService,
        private val sharedPreferencesManager: SharedPreferencesManager)
    : ResourceSynchronizer(SyncSourceType.USER_CONFIGURATION) {

    /**
     * Only a UserConfigurationTrigger produces a NORMAL sync; every other trigger type gets
     * Sync.NONE, so this synchronizer ignores it.
     */
    override fun processTrigger(trigger: Trigger): Single<Sync>
            = if (trigger is UserConfigurationTrigger) {
        Single.just(Sync.ofType(SyncType.NORMAL))
    } else {
        Single.just(Sync.NONE)
    }

    override fun triggerSync(trigger: Trigger, extras: Bundle): Completable {
        // zip runs over a one-element list, so the combiner gets a one-element array. The cast of
        // responses[0] to DispecerConfigurationWrapper fails with an exception for any other
        // response type, and that exception fails the returned Completable.
        return Single
                .zip(mutableListOf(apiService.getUserConfiguration(false)),
                        Function<Array<Any>, UserConfigurationResponse> { responses ->
                            Timber.v("triggerSyncRx($trigger, $extras) - all requests completed")
                            UserConfigurationResponse((responses[0] as DispecerConfigurationWrapper).configuration)
                        }
                )
                .flatMapCompletable { response ->
                    Timber.v("triggerSyncRx($trigger, $extras) - mapping to processing data completable")
                    processFetchedData(response)
                }
    }

    private fun processFetchedData(dataResponse: UserConfigurationResponse): Completable {
        return processUserConfiguration(dataResponse.userConfiguration)
    }

    private fun processUserConfiguration(userConfiguration: DispecerConfiguration): Completable {
        // The flag stores the inverse of allowSignatureChange, so true means signature changes are
        // locked. It is saved as soon as this method runs, separately from the database
        // transaction and whatever that transaction's outcome is.
        sharedPreferencesManager.saveBoolean("driver_signature_change_lock", !userConfiguration.allowSignatureChange)
        return database.executeTransaction { realm ->
            Timber.v("processUserConfiguration()")
            // The configuration and the receipt numbers are written inside the same transaction,
            // in this order.
            realm.persistConfiguration(userConfiguration)
            realm.persistReceiptNumbers(userConfiguration)
        }
    }

    /**
     * Holds the unwrapped configuration between the network step and the processing step.
     */
    private class UserConfigurationResponse(
            val userConfiguration: DispecerConfiguration
    )
}
