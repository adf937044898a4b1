/*
 * processTrigger decides whether and how urgently a trigger should sync core data, and triggerSync
 * then performs that sync. The sync waits until no core resource is being synced, turns each
 * resource's last sync time into a since-date and sends all the requests at once. Their combined
 * response is written in one database transaction, and only after that does afterSync run. If any
 * request fails, the whole Completable fails before persist, so no data and no sync time are
 * written.
 */
package cz.callario.driver.model.sync.synchronizer

import android.os.Bundle

import cz.callario.driver.datamodel.CoreResource
import cz.callario.driver.datamodel.persisted.ResourceSyncState
import cz.callario.driver.logger.domain.usecase.LogInfoUseCase
import cz.callario.driver.logger.domain.usecase.LogWarningUseCase
import cz.callario.driver.model.data.DatabaseManager
import cz.callario.driver.model.data.db.CoreResources
import cz.callario.driver.model.data.db.lastSyncOf
import cz.callario.driver.model.data.db.syncStateOf
import cz.callario.driver.model.data.sharedpref.SharedPreferencesManager
import cz.callario.driver.model.features.remoteconfig.RemoteConfigManager
import cz.callario.driver.model.net.ApiService
import cz.callario.driver.model.net.model.dispecer_v1.DispecerArticle
import cz.callario.driver.model.net.model.dispecer_v1.DispecerCartage
import cz.callario.driver.model.net.model.dispecer_v1.DispecerConfiguration
import cz.callario.driver.model.net.model.dispecer_v1.DispecerConfigurationWrapper
import cz.callario.driver.model.net.model.dispecer_v1.DispecerCustomer
import cz.callario.driver.model.net.model.dispecer_v1.DispecerDataWrapper
import cz.callario.driver.model.net.model.dispecer_v1.DispecerPremise
import cz.callario.driver.model.net.model.dispecer_v1.DispecerRegisterValue
import cz.callario.driver.model.net.model.dispecer_v1.DispecerSupplier
import cz.callario.driver.model.net.util.formatDispecerDate
import cz.callario.driver.model.sync.ResourceSynchronizer
import cz.callario.driver.model.sync.SyncSourceType
import cz.callario.driver.model.sync.model.Sync
import cz.callario.driver.model.sync.model.SyncType
import cz.callario.driver.model.sync.synchronizer.mapping.mapToPremise
import cz.callario.driver.model.sync.synchronizer.mapping.persistConfiguration
import cz.callario.driver.model.sync.synchronizer.mapping.persistCustomers
import cz.callario.driver.model.sync.synchronizer.mapping.persistProducts
import cz.callario.driver.model.sync.synchronizer.mapping.persistRegisterValues
import cz.callario.driver.model.sync.synchronizer.mapping.persistSuppliers
import cz.callario.driver.model.sync.synchronizer.mapping.processDailyPickups
import cz.callario.driver.model.sync.trigger.ManualTrigger
import cz.callario.driver.model.sync.trigger.SessionInitTrigger
import cz.callario.driver.model.sync.trigger.TimingTrigger
import cz.callario.driver.model.sync.trigger.Trigger
import cz.callario.driver.signatures.domain.model.SignatureType
import cz.callario.driver.signatures.domain.usecase.LoadSignatureUseCase
import cz.callario.driver.signatures.domain.usecase.SendDriverSignatureUseCase
import cz.callario.driver.util.utcMillis

import io.reactivex.Completable
import io.reactivex.Single

import io.realm.Realm

import kotlinx.coroutines.runBlocking

import timber.log.Timber

/**
 * Downloads the core data (products, suppliers, customers, premises, registers and the delivery
 * plan) changed since each resource's last sync, stores it together with the new sync times, then
 * records the server's delete flag, uploads the driver's signature if the server has not got it
 * yet and refreshes the remote config.
 */
class CoreDataSynchronizer(
    private val databaseManager: DatabaseManager,
    private val coreResources: CoreResources,
    private val apiService: ApiService,
    private val sharedPreferencesManager: SharedPreferencesManager,
    private val loadSignatureUseCase: LoadSignatureUseCase,
    private val sendDriverSignatureUseCase: SendDriverSignatureUseCase,
    private val remoteConfigManager: RemoteConfigManager,
    private val logInfoUseCase: LogInfoUseCase,
    private val logWarningUseCase: LogWarningUseCase
) : ResourceSynchronizer(SyncSourceType.CORE) {

    /**
     * The first matching branch wins. A session start or a manual sync of everything is CRITICAL,
     * a timer tick is NORMAL, and any other trigger, such as a manual sync of another resource,
     * gives NONE.
     */
    override fun processTrigger(trigger: Trigger): Single<Sync> = Single.just(
        when {
            trigger is SessionInitTrigger -> Sync.ofType(SyncType.CRITICAL)
            trigger is ManualTrigger && trigger.resource == ManualTrigger.ALL -> Sync.ofType(SyncType.CRITICAL)
            // The extra is read again in triggerSync; without it the delivery plan is downloaded.
            trigger is ManualTrigger && trigger.resource == ManualTrigger.WITHOUT_PICKUP_PLAN ->
                Sync.withExtras(SyncType.CRITICAL, Bundle().apply { putBoolean(EXTRA_WITHOUT_PICKUP_PLAN, true) })
            trigger is TimingTrigger -> Sync.ofType(SyncType.NORMAL)
            else -> Sync.NONE
        }
    )

    override fun triggerSync(trigger: Trigger, extras: Bundle): Completable {
        // A missing extra reads as false, so by default the pickup plan is included.
        val withPickupPlan = !extras.getBoolean(EXTRA_WITHOUT_PICKUP_PLAN, false)
        // The time is taken before any request starts and later stored as every resource's last
        // sync. The next since-date is therefore no later than the moment the data was asked for.
        val syncTime = utcMillis()

        // Takes the first emission where no resource is in progress; if the stream ends without
        // one, firstOrError fails the sync. A resource with no stored state also maps to a null
        // since-date, just like -1.
        return coreResources.observeSyncStates()
            .filter { !it.inProgress }
            .firstOrError()
            // Read on the thread of the query's Realm; -1 (never synced) asks for everything.
            .map { states ->
                CoreResource.values().associate { resource ->
                    resource to states.result.lastSyncOf(resource)?.takeIf { it >= 0 }?.formatDispecerDate()
                }
            }
            .flatMap { since ->
                logInfoUseCase("Core sync ($trigger) - changed since $since")
                // Single.zip runs all seven requests and emits their results as one array in list
                // order, or fails as soon as one fails. Configuration and register values take no
                // since-date, so they always come whole. Without the pickup plan, an empty wrapper
                // keeps index 6 filled.
                Single.zip(
                    listOf(
                        apiService.getUserConfiguration(false),
                        apiService.getArticles(since[CoreResource.PRODUCTS]),
                        apiService.getSuppliers(since[CoreResource.SUPPLIERS]),
                        apiService.getCustomers(since[CoreResource.CUSTOMERS]),
                        apiService.getPremises(since[CoreResource.PREMISES]),
                        apiService.getRegistersValues(),
                        if (withPickupPlan) apiService.getDeliveryPlan(since[CoreResource.DAILY_PICKUPS])
                        else Single.just(DispecerDataWrapper<DispecerCartage>().apply { data = emptyList() })
                    )
                ) {
                    // The casts depend on the list order above. A swapped DispecerDataWrapper does
                    // not fail here, because only the wrapper class is checked; it fails later,
                    // when the elements are used.
                    @Suppress("UNCHECKED_CAST")
                    CoreResponse(
                        (it[0] as DispecerConfigurationWrapper).configuration,
                        (it[1] as DispecerDataWrapper<DispecerArticle>).data,
                        (it[2] as DispecerDataWrapper<DispecerSupplier>).data,
                        (it[3] as DispecerDataWrapper<DispecerCustomer>).data,
                        (it[4] as DispecerDataWrapper<DispecerPremise>).data,
                        (it[5] as DispecerDataWrapper<DispecerRegisterValue>).data,
                        (it[6] as DispecerDataWrapper<DispecerCartage>).data
                    )
                }
            }
            .flatMapCompletable { response ->
                persist(response, withPickupPlan, syncTime)
                    .andThen(Completable.fromAction { afterSync(response.configuration) })
            }
    }

    /**
     * Every write, including the new sync times, goes through a single executeTransaction call,
     * with the sync times written last.
     */
    private fun persist(response: CoreResponse, withPickupPlan: Boolean, syncTime: Long): Completable =
        databaseManager.executeTransaction { realm ->
            realm.persistConfiguration(response.configuration)
            realm.persistProducts(response.articles)
            realm.persistSuppliers(response.suppliers)
            realm.persistCustomers(response.customers)
            realm.persistRegisterValues(response.registerValues)
            response.premises.forEach { it.mapToPremise(realm) }
            if (withPickupPlan) {
                // Stopovers of the plan are only processed when the plan was downloaded; the
                // callback only logs how many stopovers replace a pickup's old ones.
                realm.processDailyPickups(response.cartages) { stopovers ->
                    logInfoUseCase("Core sync - replacing stopovers of a pickup with ${stopovers.size} new ones")
                }
            }

            // Without the plan, DAILY_PICKUPS keeps its old time, so the next full sync still asks
            // for plan changes since then. For example, if a WITHOUT_PICKUP_PLAN sync runs at time
            // T, every other resource is set to T while DAILY_PICKUPS keeps its earlier value.
            CoreResource.values()
                .filter { withPickupPlan || it != CoreResource.DAILY_PICKUPS }
                .forEach { realm.updateLastSync(it, syncTime) }
        }

    /**
     * A resource that was never synced gets a new ResourceSyncState. copyToRealmOrUpdate inserts
     * it or overwrites the stored one with the same primary key.
     */
    private fun Realm.updateLastSync(resource: CoreResource, syncTime: Long) {
        val state = syncStateOf(resource) ?: ResourceSyncState(resource)
        state.lastSync = syncTime
        copyToRealmOrUpdate(state)
    }

    /**
     * Runs only after persist has completed, on the thread the Completable runs on.
     */
    private fun afterSync(configuration: DispecerConfiguration) {
        sharedPreferencesManager.saveBoolean(PREF_DELETED_DB_AND_CERT, configuration.deleteDbAndCertificate)

        // runBlocking holds this thread until the suspending use cases return.
        runBlocking {
            if (sharedPreferencesManager.loadBoolean(PREF_DRIVER_SIGNATURE_SENT, false) != true
                && loadSignatureUseCase(LoadSignatureUseCase.Params(SignatureType.DRIVER)) is LoadSignatureUseCase.Result.OK
            ) {
                // A missing courier id is sent as -1.
                val result = sendDriverSignatureUseCase(SendDriverSignatureUseCase.Params(configuration.courierId ?: -1))
                // A failed upload is only logged; the sync still completes, and the signature is
                // tried again on a later sync.
                if (result.isError) {
                    logWarningUseCase(LogWarningUseCase.Params("Driver signature not sent -> ${result.exceptionOrNull}"))
                }
            }
        }

        // Null configuration fields become empty strings or -1. With forceUpdate the fetch is
        // forced, and with setDefaultsIfFail the defaults are set if the fetch fails.
        remoteConfigManager.fetchRemoteConfig(
            courierDb = configuration.db ?: "",
            courierCountry = configuration.country ?: "",
            courierId = configuration.courierId ?: -1,
            courierName = configuration.courierName ?: "",
            forceUpdate = true,
            setDefaultsIfFail = true
        )
        // Logged only once the signature step and the remote config call have returned.
        Timber.v("Core sync completed")
    }

    /**
     * Gives the untyped zip results their types before persisting.
     */
    private class CoreResponse(
        val configuration: DispecerConfiguration,
        val articles: List<DispecerArticle>,
        val suppliers: List<DispecerSupplier>,
        val customers: List<DispecerCustomer>,
        val premises: List<DispecerPremise>,
        val registerValues: List<DispecerRegisterValue>,
        val cartages: List<DispecerCartage>
    )

    /**
     * EXTRA_WITHOUT_PICKUP_PLAN links processTrigger to triggerSync; the PREF keys are the ones
     * SharedPreferencesManager lists.
     */
    companion object {
        const val EXTRA_WITHOUT_PICKUP_PLAN = "without_pickup_plan"
        const val PREF_DELETED_DB_AND_CERT = "deleted_db_and_cert"
        const val PREF_DRIVER_SIGNATURE_SENT = "driver_signature_sent"
    }
}
