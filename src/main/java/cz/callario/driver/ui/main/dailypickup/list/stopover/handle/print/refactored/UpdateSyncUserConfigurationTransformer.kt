/*
 * Maps sync state updates to OnSynchronizedUserConfiguration actions, emitted for each user
 * configuration value seen after sync has stopped, provided a user configuration sync was
 * triggered.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import io.reactivex.Observable
import org.telnebex.state.StateStore
import org.telnebex.state.model.Action
import timber.log.Timber

class UpdateSyncUserConfigurationTransformer(private val presenter: PrintPresenter) : Transformer<Action> {
    override fun invoke(actions: Observable<Action>, state: StateStore<*>) =
            actions.ofType(UpdateSyncState::class.java).switchMap { action ->
                Timber.i("onSyncStateUpdatedUserConfiguration")
                // switchMap drops the previous action's configuration subscription, so only the
                // newest sync state gates emissions.
                presenter.sessionConfig.observeConfiguration().filter {
                    !action.syncState.isSyncing && presenter.currentState.syncUserConfigurationTriggered
                }.map<Action> { OnSynchronizedUserConfiguration() }
            }
}
