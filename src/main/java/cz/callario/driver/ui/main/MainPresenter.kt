/*
 * Drives the main screen's state from the sync service and the session through a reducer. While
 * the view is started, sync state and session state become actions that the reducer copies into
 * MainUiModel. Middleware chains a session update that is both authorized and initialized into
 * GetLoggedUser, then GetRemoteConfig for the configured user, then marks remote config as
 * populated. Logout destroys the session before RefreshActivity is emitted, and closing the
 * timeout dialog clears the sync service's stored throwable.
 */
package cz.callario.driver.ui.main

import android.content.Context
import com.github.salomonbrys.kodein.instance
import cz.callario.driver.model.features.amplitude.AmplitudeManager
import cz.callario.driver.model.session.InstanceSession
import cz.callario.driver.model.session.SessionConfig
import cz.callario.driver.model.sync.SyncService
import cz.callario.driver.ui.base.telnebex.presenter.BasePresenter
import io.reactivex.Observable
import org.telnebex.presenter.PresenterFactory
import org.telnebex.state.StateStoreTransformer
import org.telnebex.state.model.Action
import timber.log.Timber

class MainPresenter : BasePresenter<MainUiModel>() {
    private val context: Context by injector.instance("application_context")
    private val session: InstanceSession by injector.instance()
    private val sessionConfig: SessionConfig by injector.instance()
    private val amplitudeManager: AmplitudeManager by injector.instance()
    private val syncService: SyncService by injector.instance()

    override val initialState = MainUiModel()

    private val observeSyncState: StateStoreTransformer<Action, Action> = viewStartedTransformer<Action> { _, _ ->
        syncService.observeState()
                .map { UpdateSyncState(it) }
    }

    /**
     * Authorized is derived from whether the session has a dependency graph, not from a separate
     * flag.
     */
    private val sessionStateObserver: StateStoreTransformer<Action, Action> = viewStartedTransformer<Action> { _, _ ->
        session.stateChanges()
                .map { UpdateFromSessionState(it.initialized, it.dependencyGraph != null) }
    }

    private val observeSuccessLogged = flatMapTransformer<UpdateFromSessionState> { action, _, _ ->
        Timber.v("observeSuccessLogged")
        // The type filter is kept even though the transformer is typed; only session
        // updates that are both authorized and initialized lead to GetLoggedUser.
        Observable.just<Action>(action).ofType(UpdateFromSessionState::class.java)
                .filter { it.authorized && it.initialized }
                .map { GetLoggedUser() }
    }

    /**
     * Emits one GetRemoteConfig per configuration emission and sets the analytics user id each
     * time, formatted as username plus id in brackets, e.g. "name (42)".
     */
    private val observeLoggedUser = flatMapTransformer<GetLoggedUser> { _, _, _ ->
        Timber.v("observeLoggedUser")
        // Set user id
        sessionConfig.observeConfiguration()
                .map {
                    // Set user id to amplitude:
                    amplitudeManager.setUserId(it.username + " (" + it.userId + ")")
                    return@map GetRemoteConfig(it.db, it.country, it.userId, it.username)
                }
    }

    private val observeRemoteConfig = flatMapTransformer<GetRemoteConfig> { action, _, _ ->
        Timber.v("observeRemoteConfig")
        // The filter reads currentState when GetRemoteConfig arrives, so once the reducer has
        // stored true, later GetRemoteConfig actions emit nothing; the action's db, country and
        // user fields are not read here.
        Observable.just<Action>(action).ofType(GetRemoteConfig::class.java)
                .filter { !currentState.remoteConfigIsPopulated }
                .flatMap {
                    Observable.just(UpdateRemoteConfigIsPopulated(true))
                }
    }

    private val observeLogoutClick = flatMapTransformer<LogoutRequestedUiEvent> { _, _, _ ->
        session.destroySession().andThen(Observable.just(RefreshActivity()))
    }

    private val clearSyncServiceThrowable = flatMapTransformer<CloseTimeoutDialog> { _, _, _ ->
        syncService.clearThrowableRx().toObservable()
    }

    override val transformers: Array<StateStoreTransformer<Action, Action>> get() {
        return arrayOf(
                observeSyncState,
                sessionStateObserver,
                observeLogoutClick,
                clearSyncServiceThrowable
        )
    }

    /**
     * Middleware holds the login chain, whose intermediate actions GetLoggedUser and
     * GetRemoteConfig the reducer leaves unchanged.
     */
    override val middleware: Array<StateStoreTransformer<Action, Action>> get() {
        return arrayOf(
                observeSuccessLogged,
                observeLoggedUser,
                observeRemoteConfig
        )
    }

    /**
     * Any action without a case here, such as RefreshActivity, returns previousState as is.
     */
    override fun reduceState(previousState: MainUiModel, action: Action): MainUiModel {
        return when (action) {
            is UpdateSyncState -> previousState.copy(syncState = action.syncState)
            is UpdateFromSessionState -> previousState.copy(initialized = action.initialized, authorized = action.authorized)
            is UpdateRemoteConfigIsPopulated -> previousState.copy(remoteConfigIsPopulated = action.isPopulated)
            else -> previousState
        }
    }

    /**
     * Takes no arguments; the presenter resolves its dependencies itself through the injector
     * delegates above.
     */
    class Factory : PresenterFactory<MainPresenter>() {
        override fun newInstance(): MainPresenter {
            return MainPresenter()
        }
    }
}
