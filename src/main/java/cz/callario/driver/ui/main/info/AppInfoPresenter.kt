/*
 * Drives the app info screen: transformers turn the view start and the user's timeout-test toggle
 * into actions, and reduceState folds each action into a new copy of AppInfoUiModel. On view
 * start, the transformers publish the app name, version, country code, remote-config flags, the
 * timeout-test state and the driver session. Each EnableTimeoutTest event is handled twice: one
 * transformer mirrors the switch in state, and the other rebuilds the API client with the server
 * address that an earlier driver update stored. Sentry log submission runs separately on the
 * view-model coroutine scope.
 */
package cz.callario.driver.ui.main.info

import androidx.lifecycle.viewModelScope

import com.github.salomonbrys.kodein.instance

import cz.callario.driver.R
import cz.callario.driver.core.annotation.NewArchImplemetation
import cz.callario.driver.logger.domain.usecase.SubmitLogToSentryUseCase
import cz.callario.driver.model.features.remoteconfig.RemoteConfigManager
import cz.callario.driver.model.net.ApiService
import cz.callario.driver.model.session.SessionConfig
import cz.callario.driver.ui.base.telnebex.presenter.BaseSessionPresenter

import io.reactivex.Observable

import java.util.Locale

import kotlinx.coroutines.launch

import org.telnebex.ext.flatMapTransformer
import org.telnebex.ext.viewStartedTransformer
import org.telnebex.presenter.PresenterFactory
import org.telnebex.state.StateStoreTransformer
import org.telnebex.state.model.Action

class AppInfoPresenter : BaseSessionPresenter<AppInfoUiModel>() {

    private val apiService: ApiService by injector.instance()
    private val sessionConfig: SessionConfig by injector.instance()
    private val remoteConfig: RemoteConfigManager by injector.instance()
    private val submitLogToSentryUseCase: SubmitLogToSentryUseCase by injector.instance()

    override val initialState: AppInfoUiModel = AppInfoUiModel()

    private val observeAppName =
        viewStartedTransformer { _, _ ->
            Observable.just(UpdateAppName(R.string.app_name))
        }
    private val observeAppVersion =
        viewStartedTransformer { _, _ ->
            val appVersion = "5.0.39"
            Observable.just(UpdateAppVersion(appVersion))
        }
    /**
     * isO3Country gives the three-letter ISO 3166 country code of the default locale, so a Czech
     * locale yields "CZE"; upper-casing keeps the displayed form uniform.
     */
    private val observeAppLocalization =
        viewStartedTransformer { _, _ ->
            val appLocalization = Locale.getDefault().isO3Country.toUpperCase()
            Observable.just(UpdateAppLocalization(appLocalization))
        }
    /**
     * Both flags are read once, when the view starts, so remote-config changes made later are not
     * shown until the view starts again.
     */
    private val observeRemoteConfig =
        viewStartedTransformer { _, _ ->
            val allowDeveloper = remoteConfig.data.allowDeveloperOptions
            val allowSignatures = remoteConfig.data.allowSignatures
            Observable.just(UpdateInfoFromRemoteConfig(allowDeveloper, allowSignatures))
        }
    /**
     * Unlike the one-shot sources, this stream stays subscribed and emits an UpdateDriver for each
     * configuration the session publishes, which keeps driverServerAddress current for the timeout
     * toggle.
     */
    private val observeAppDriver =
        viewStartedTransformer { _, _ ->
            sessionConfig.observeConfiguration()
                .map { UpdateDriver(it.username, it.userId, it.serverAddress) }
        }
    private val observeTimeoutTest =
        viewStartedTransformer { _, _ ->
            Observable.just(apiService.timeoutIsTest)
                .map { UpdateTimeoutTestEnabled(it) }
        }

    // Recreates the API client with a very short timeout while the timeout test is enabled
    private val enabledTimeoutTest =
        flatMapTransformer<EnableTimeoutTest> { event, _, _ ->
            val serverAddress = currentState.driverServerAddress
            // Until a driver update has stored a server address, the client is left as it is,
            // while timeoutTestSet still changes the switch.
            if (serverAddress != null) {
                val interval = if (event.enabled) ApiService.TIMEOUT_TEST_ONLY else ApiService.TIMEOUT_DEFAULT // 2 minutes
                apiService.recreate(serverAddress, interval)
            }
            // EmptyAction falls into the else branch of reduceState, so this transformer changes
            // no state by itself.
            Observable.just(EmptyAction())
        }

    // The switch shows the state the user set
    private val timeoutTestSet =
        flatMapTransformer<EnableTimeoutTest> { event, _, _ -> Observable.just(UpdateTimeoutTestEnabled(event.enabled)) }

    @NewArchImplemetation
    fun sendSentryLog() {
        // Because the launch is tied to viewModelScope, a submission still running is cancelled
        // when the presenter is cleared.
        viewModelScope.launch { submitLogToSentryUseCase.invoke(Unit) }
    }

    /**
     * A new array is built on each access; because both EnableTimeoutTest handlers are listed,
     * every toggle reaches both of them.
     */
    override val transformers: Array<StateStoreTransformer<Action, Action>>
        get() = arrayOf(
            observeAppName,
            observeAppVersion,
            observeAppLocalization,
            observeAppDriver,
            observeRemoteConfig,
            observeTimeoutTest,
            timeoutTestSet,
            enabledTimeoutTest
        )

    /**
     * Each branch copies only the fields its action carries; any other action, including
     * EmptyAction, returns the previous state unchanged.
     */
    override fun reduceState(previousState: AppInfoUiModel, action: Action): AppInfoUiModel =
        when (action) {
            is UpdateAppName -> previousState.copy(appNameResId = action.appNameResId)
            is UpdateAppVersion -> previousState.copy(appVersion = action.appVersion)
            is UpdateAppLocalization -> previousState.copy(appLocalization = action.appLocalization)
            is UpdateDriver -> previousState.copy(
                driverName = action.driverName,
                driverId = action.driverId,
                driverServerAddress = action.driverServerAddress
            )
            is UpdateInfoFromRemoteConfig -> previousState.copy(
                allowDeveloperOptions = action.allowDeveloperOptions,
                allowSignatures = action.allowSignatures
            )
            is UpdateTimeoutTestEnabled -> previousState.copy(
                timeoutTestEnabled = action.enabled
            )
            else -> previousState
        }

    /**
     * Each call creates a new presenter, whose dependencies are resolved from the injector through
     * the delegated properties above.
     */
    class Factory : PresenterFactory<AppInfoPresenter>() {

        override fun newInstance(): AppInfoPresenter = AppInfoPresenter()
    }
}
