/*
 * Runs a session's resource synchronizers in response to triggers and publishes their progress.
 * init builds the synchronizer list from the session graph. It then merges the manual triggers
 * from the public methods with a one-off session start trigger, a database-ready trigger and a
 * periodic timing trigger into one stream, handled on a single thread. Each trigger is offered to
 * every synchronizer in list order, and each sync that is asked for runs to its end before the
 * next synchronizer or trigger is looked at. The start and end of every sync and the last failure
 * go into the State subject, and failures also go into the network error flow.
 */
package cz.callario.driver.model.sync

import com.github.salomonbrys.kodein.instance

import cz.callario.driver.inject.injected.SessionInjected
import cz.callario.driver.datamodel.persisted.remote.DailyPickup
import cz.callario.driver.model.data.DatabaseManager
import cz.callario.driver.model.data.db.PendingSynchronizations
import cz.callario.driver.model.sync.model.Sync
import cz.callario.driver.model.sync.model.SyncType
import cz.callario.driver.model.sync.synchronizer.CoreDataSynchronizer
import cz.callario.driver.model.sync.synchronizer.CustomerSynchronizer
import cz.callario.driver.model.sync.synchronizer.EventSynchronizer
import cz.callario.driver.model.sync.synchronizer.LocationSynchronizer
import cz.callario.driver.model.sync.synchronizer.PremiseSynchronizer
import cz.callario.driver.model.sync.synchronizer.StopoverDeliverySynchronizer
import cz.callario.driver.model.sync.synchronizer.UserConfigurationSynchronizer
import cz.callario.driver.model.sync.trigger.CustomerTrigger
import cz.callario.driver.model.sync.trigger.DatabaseInitTrigger
import cz.callario.driver.model.sync.trigger.ManualTrigger
import cz.callario.driver.model.sync.trigger.PremiseTrigger
import cz.callario.driver.model.sync.trigger.SessionInitTrigger
import cz.callario.driver.model.sync.trigger.TimingTrigger
import cz.callario.driver.model.sync.trigger.Trigger
import cz.callario.driver.model.sync.trigger.UserConfigurationTrigger
import cz.callario.driver.model.timing.TimingService

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull

import timber.log.Timber

/**
 * Global sync engine. While a session runs (between init and dispose) it turns triggers into syncs:
 * every synchronizer of the session graph is asked whether it handles a trigger, and those that do
 * run one after another. Triggering only queues; the progress and the last failure are published
 * as [State].
 */
class SyncService : SessionInjected() {

    /**
     * The throwable of a failed sync stays in the state until the same synchronizer next succeeds or
     * [clearThrowableRx].
     */
    data class State(
        val isSyncing: Boolean = false,
        val type: SyncType = SyncType.NONE,
        val source: SyncSourceType = SyncSourceType.NOTHING,
        val throwable: Throwable? = null
    )

    /**
     * Starts with a default State, so new subscribers of observeState always get a value at once
     * and updateState can require state.value to be non-null.
     */
    private val state = BehaviorSubject.createDefault(State())
    /**
     * Holds no history: a trigger pushed before init subscribes, or after dispose, reaches no one
     * and is lost.
     */
    private val triggers = PublishSubject.create<Trigger>()
    /**
     * Keeps only the latest failure; null means none is waiting, and getNetworkError hides that
     * null from collectors.
     */
    private val networkError = MutableStateFlow<Throwable?>(null)

    /**
     * Subscription of the merged trigger stream made by init; null before the first init and after
     * dispose.
     */
    private var disposable: Disposable? = null
    /** The synchronizer whose failure the state keeps. */
    private var failedSource: SyncSourceType? = null

    /**
     * Each call also sends a new session start trigger and subscribes to the database and timing
     * sources again.
     */
    fun init() {
        Timber.v("init")
        val graph = kodein.value
        // List order is processing order: for one trigger, the core data synchronizer is asked
        // first and the user configuration one last.
        val synchronizers = listOf<ResourceSynchronizer>(
            graph.instance<CoreDataSynchronizer>(),
            graph.instance<StopoverDeliverySynchronizer>(),
            graph.instance<EventSynchronizer>(),
            graph.instance<LocationSynchronizer>(),
            graph.instance<PremiseSynchronizer>(),
            graph.instance<CustomerSynchronizer>(),
            graph.instance<UserConfigurationSynchronizer>()
        )
        val database: DatabaseManager = graph.instance()

        // Disposing the previous subscription first keeps two trigger streams from driving the
        // same synchronizers at once.
        disposable?.dispose()
        // A database that fails to initialise just yields no DatabaseInitTrigger instead of ending
        // the merged stream with an error. Every source is moved to one single-thread scheduler,
        // and concatMapCompletable takes the next trigger only after all syncs of the current one
        // are done, so syncs never overlap.
        disposable = Observable.merge(
            triggers,
            Observable.just<Trigger>(SessionInitTrigger()),
            database.waitForInit().andThen(Observable.just<Trigger>(DatabaseInitTrigger)).onErrorResumeNext(Observable.empty()),
            TimingService.observeTiming(TIMING_INTERVAL).map { TimingTrigger(TIMING_INTERVAL) }
        )
            .observeOn(Schedulers.single())
            .concatMapCompletable { trigger -> processTrigger(trigger, synchronizers) }
            .subscribe()
    }

    /**
     * The State subject and the network error flow keep their last values, so observers still see
     * them after this.
     */
    fun dispose() {
        Timber.v("dispose")
        disposable?.dispose()
        disposable = null
    }

    /**
     * A BehaviorSubject replays the current State to every new subscriber before later changes.
     */
    fun observeState(): Observable<State> = state

    /**
     * Only queues the trigger; which synchronizers react to the resource is decided by their own
     * processTrigger.
     */
    fun triggerSync(resource: String) = triggers.onNext(ManualTrigger(resource))

    /**
     * The trigger is pushed only when the Completable is subscribed, once per subscription.
     */
    fun triggerSyncRx(resource: String): Completable = Completable.fromAction { triggerSync(resource) }

    fun premiseTriggerSync(premiseId: Long, isSyncedFromPrintScreen: Boolean = false) =
        triggers.onNext(PremiseTrigger(premiseId, isSyncedFromPrintScreen))

    fun premiseTriggerSyncRx(premiseId: Long, isSyncedFromPrintScreen: Boolean = false): Completable =
        Completable.fromAction { premiseTriggerSync(premiseId, isSyncedFromPrintScreen) }

    fun customerTriggerSyncRx(customerId: Long): Completable =
        Completable.fromAction { triggers.onNext(CustomerTrigger(customerId)) }

    fun userConfigurationTriggerSyncRx(): Completable =
        Completable.fromAction { triggers.onNext(UserConfigurationTrigger()) }

    /**
     * Sends what a daily pickup still owes the server: delivery syncs sent over a minute ago
     * without delivery are marked for resending, then the begin events and the pending
     * deliveries are triggered. Like every trigger it only queues; the database work runs on the
     * main thread, so nothing here waits for it.
     */
    suspend fun submitPendingSyncsForSpecificDailyPickup(dailyPickup: DailyPickup) {
        // The two triggers are sent only after the update completes, in this order; if the update
        // fails, neither is sent and the error is only logged. The returned Disposable is not
        // kept.
        kodein.value.instance<PendingSynchronizations>().updateTenMinutesOldDeliverySync()
            .andThen(triggerSyncRx(ManualTrigger.EVENT_START_DAILY_PICKUP))
            .andThen(triggerSyncRx(ManualTrigger.DAILY_PICKUPS))
            .subscribe({}, { error -> Timber.w(error, "pending syncs of daily pickup not submitted") })
    }

    /**
     * Clears only the State throwable and leaves failedSource as it is; the network error flow is
     * cleared separately by clearError.
     */
    fun clearThrowableRx(): Completable = Completable.fromAction { updateState { copy(throwable = null) } }

    /**
     * A new collector gets the current error, if any, then each later non-null one; StateFlow
     * skips a value equal to the current one.
     */
    fun getNetworkError(): Flow<Throwable> = networkError.filterNotNull()

    fun clearError() {
        networkError.value = null
    }

    /**
     * A Sync of type NONE means the synchronizer skips this trigger. runSync turns every sync
     * failure into completion, so one failing synchronizer does not keep the later ones in the
     * list from being asked.
     */
    private fun processTrigger(trigger: Trigger, synchronizers: List<ResourceSynchronizer>): Completable =
        Observable.fromIterable(synchronizers)
            .concatMapCompletable { synchronizer ->
                synchronizer.processTrigger(trigger).flatMapCompletable { sync ->
                    if (sync.type == SyncType.NONE) Completable.complete()
                    else runSync(synchronizer, trigger, sync)
                }
            }

    /**
     * defer builds the synchronizer's Completable anew on each subscription, so nothing runs until
     * concatMap reaches this sync.
     */
    private fun runSync(synchronizer: ResourceSynchronizer, trigger: Trigger, sync: Sync): Completable =
        Completable.defer { synchronizer.triggerSync(trigger, sync.extras) }
            .doOnSubscribe {
                Timber.v("sync ${synchronizer.sourceType} ($trigger) started")
                // type and source stay set after the sync ends; only isSyncing and throwable
                // change on completion.
                updateState { copy(isSyncing = true, type = sync.type, source = synchronizer.sourceType) }
            }
            .doOnComplete { updateState { copy(isSyncing = false, throwable = throwable.takeIf { failedSource != synchronizer.sourceType }) } }
            .doOnError { error ->
                Timber.w(error, "sync ${synchronizer.sourceType} ($trigger) failed")
                // The flow receives every failure, while State keeps the failure and remembers its
                // synchronizer. For example, if A fails and then B succeeds, the throwable stays;
                // if A later succeeds, the throwable is cleared.
                networkError.value = error
                failedSource = synchronizer.sourceType
                updateState { copy(isSyncing = false, throwable = error) }
            }
            .onErrorComplete()

    /**
     * Synchronized so that this read-modify-write on the subject does not lose an update when
     * clearThrowableRx runs on another thread than the sync thread.
     */
    @Synchronized
    private fun updateState(change: State.() -> State) {
        // checkNotNull holds because the subject was created with a default value.
        state.onNext(checkNotNull(state.value).change())
    }

    /**
     * 15 * 60 * 1000 = 900000 milliseconds, so a timing trigger comes every fifteen minutes.
     */
    companion object {
        /**
         * Period of the timing trigger, in milliseconds.
         */
        const val TIMING_INTERVAL = 15 * 60 * 1000L
    }
}
