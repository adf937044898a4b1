/*
 * For each StartSyncUserConfiguration action, this triggers a user configuration sync through the
 * presenter's sync service, which takes no arguments. It emits SyncUserConfigurationCompletable
 * once that Completable completes.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

import org.telnebex.state.StateStore
import org.telnebex.state.model.Action

import timber.log.Timber

class StartSyncUserConfigurationTransformerFunction(
    private val allEvents: Observable<Action>,
    private val stateStore: StateStore<*>,
    private val transformer: StartSyncUserConfigurationTransformer
) : Function<StartSyncUserConfiguration, ObservableSource<out Action>> {
    /**
     * The action's fields are not read, so repeated actions each start a separate sync. A failed
     * sync emits the error instead of the completion action.
     */
    override fun apply(action: StartSyncUserConfiguration): Observable<out Action> {
        Timber.i("syncUserConfiguration")

        // Call the userConfigurationTriggerSyncRx method from the presenter and return a new Observable of type Action
        return transformer.presenter.syncService.userConfigurationTriggerSyncRx()
            .andThen(SyncUserConfigurationCompletable)
            .toObservable()
    }
}
