/*
 * Keeps the sync screen on top while a critical sync runs and asks it to close once that sync
 * ends. Each state from SyncService arrives through a subscription made at construction and
 * decides whether the screen should be shown. While the screen is subscribed to bindSyncActivity
 * it counts as running. When it unsubscribes, it is relaunched if a critical sync is still going.
 * Call dispose to stop listening.
 */
package cz.callario.driver.model.sync

import android.content.Intent

import cz.callario.driver.app
import cz.callario.driver.model.sync.model.SyncType
import cz.callario.driver.ui.sync.SyncActivity

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import timber.log.Timber

class ForegroundSyncController(syncService: SyncService) {

    private val disposable: Disposable

    internal var activityRunning: Boolean = false
    private var activityShouldBeRunning = false

    init {
        Timber.v("init")

        disposable = syncService.observeState()
                .subscribe { this.processSyncState(it) }
    }

    fun dispose() {
        if (!disposable.isDisposed)
            disposable.dispose()
    }

    /**
     * The subscription lives as long as the screen does. Cancelling it clears the flag and may
     * start the screen again.
     */
    fun bindSyncActivity(): Observable<Unit> = Observable.create<Unit> {
        activityRunning = true
        it.setCancellable {
            activityRunning = false
            checkShouldStartActivity()
        }
    }

    internal fun checkShouldStartActivity() {
        if (activityShouldBeRunning)
            startSyncActivity()
    }

    private fun processSyncState(state: SyncService.State) {
        Timber.v("processSyncState($state)")

        // Only a syncing CRITICAL state needs the screen. Any other state, including a
        // non-critical sync, closes it.
        activityShouldBeRunning = state.isSyncing && state.type == SyncType.CRITICAL

        Timber.v("processSyncState($state) - activityShouldBeRunning = $activityShouldBeRunning, activityRunning = $activityRunning")

        if (activityShouldBeRunning) {
            if (!activityRunning) {
                startSyncActivity()
                // Set right away so later states do not start the screen again before it binds.
                activityRunning = true
            }
        } else {
            if (activityRunning) {
                stopSyncActivity()
                activityRunning = false
            }
        }
    }

    private fun startSyncActivity() {
        Timber.v("startSyncActivity()")

        val intent = Intent(app(), SyncActivity::class.java)

        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

        app().startActivity(intent)
    }

    private fun stopSyncActivity() {
        Timber.v("stopSyncActivity()")

        val intent = Intent(app(), SyncActivity::class.java)
        // Closing is asked for by launching the same screen again with a stop extra.
        intent.putExtra("stop", true)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

        app().startActivity(intent)
    }
}
