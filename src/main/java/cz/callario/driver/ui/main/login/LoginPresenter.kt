/*
 * Drives the login screen as a reactive state machine: UI events arrive on one shared stream, each
 * transformer turns one kind of event into Action objects, and stateReducer folds those actions
 * into a new LoginUiModel, starting from initialState. Transformers read currentState to judge
 * form validity and build the login request, so what they emit depends on actions already reduced.
 * Saved session config and the stored deletion flag load once, on the first ViewStarted, while the
 * permission check reruns on every start or permission change.
 */
package cz.callario.driver.ui.main.login

import com.github.salomonbrys.kodein.instance
import cz.callario.driver.model.auth.AuthManager
import cz.callario.driver.model.data.sharedpref.SharedPreferencesManager
import cz.callario.driver.model.session.SessionConfig
import cz.callario.driver.ui.base.telnebex.presenter.BasePresenter
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import org.telnebex.presenter.PresenterFactory
import org.telnebex.presenter.model.Action
import org.telnebex.view.events.ViewStarted
import org.telnebex.view.model.UiEvent

class LoginPresenter : BasePresenter<LoginUiModel>() {

    /**
     * Dependencies are resolved through the injector's delegates rather than passed in, so the
     * Factory below needs no arguments.
     */
    private val authManager: AuthManager by injector.instance()
    private val sessionConfig: SessionConfig by injector.instance()
    private val permissionsOperator: GeneralPermissionsOperator by injector.instance()
    private val sharedPreferencesManager: SharedPreferencesManager by injector.instance()

    override val initialState = LoginUiModel()


    private val certFileTransformer = ObservableTransformer<CertFilePicked, Action> { events ->
        events.map {
            // Validity here checks only the stored password: picking a file while the password is
            // blank gives isInputValid false.
            UpdateCertFile(it.certFile,
                    !currentState.password.isNullOrBlank())
        }
    }
    private val passwordTransformer = ObservableTransformer<LoginPasswordChanged, Action> { events ->
        events.map {
            // The new password comes from the event because currentState still holds the old one
            // until this action is reduced; the cert comes from state.
            UpdatePassword(it.password,
                    currentState.certFile != null && !it.password.isNullOrBlank())
        }
    }

    private val permissionsTransformer = ObservableTransformer<UiEvent, Action> { events ->
        events.filter {
            it is ViewStarted || it is PermissionsChangedEvent
        }.flatMapSingle {
            // Each ViewStarted or PermissionsChangedEvent triggers a fresh query, and the full
            // list of missing permissions replaces the previous one.
            permissionsOperator.getRequiredPermissions().map { UpdateMissingPermissions(it) }
        }
    }

    private val loginTransformer = ObservableTransformer<UiEvent, Action> { events ->
        events.filter {
            // The check uses the state at the moment the request arrives, so a request with no
            // cert or a blank password is dropped without emitting anything, and checkNotNull
            // below sees the fields just checked.
            currentState.certFile != null && !currentState.password.isNullOrBlank()
        }.flatMap {
            authManager.login(AuthManager.Request(checkNotNull(currentState.certFile),
                    checkNotNull(currentState.password)))
                    .toSingleDefault(UpdateLoginState(false))
                    .onErrorReturn { UpdateLoginState(false, it) }
                    .toObservable()
                    .startWith(UpdateLoginState(true))
        }
    }

    private val errorDialogTransformer = ObservableTransformer<UiEvent, Action> { events ->
        events.map {
            // Dismissing the error dialog clears both the error and the progress flag.
            UpdateLoginState(false, null)
        }
    }


    private val restoreSessionInfo = ObservableTransformer<UiEvent, Action> { events ->
        events.ofType(ViewStarted::class.java)
                .take(1)
                .flatMap {
                    // Both take(1) calls restore the config only once per presenter, so later
                    // starts do not overwrite what the user has typed.
                    sessionConfig.observeConfiguration().take(1)
                }
                .map {
                    UpdateStateFromConfig(
                            it.certFile, it.username,
                            it.certFile == null
                    )
                }
    }

    private val checkDbAndCertIsDeleted = ObservableTransformer<UiEvent, Action> { events ->
        events.ofType(ViewStarted::class.java)
                .take(1)
                .flatMap {
                    sharedPreferencesManager.loadBooleanRx("deleted_db_and_cert").toObservable()
                }.map {
                    UpdateDbAndCertIsDeleted(it)
                }
    }

    /**
     * ofType narrows the shared events before the first four transformers, while the last three
     * filter the events themselves.
     */
    override fun onCreateStreams(shared: Observable<out UiEvent>): Array<Observable<out Action>> {
        return arrayOf(
                shared.ofType(CertFilePicked::class.java)
                        .compose(certFileTransformer),
                shared.ofType(LoginPasswordChanged::class.java)
                        .compose(passwordTransformer),
                shared.ofType(LoginRequestedEvent::class.java)
                        .compose(loginTransformer),
                shared.ofType(ErrorDialogDismissed::class.java)
                        .compose(errorDialogTransformer),
                shared.compose(permissionsTransformer),
                shared.compose(restoreSessionInfo),
                shared.compose(checkDbAndCertIsDeleted)
        )
    }

    /**
     * Each action copies only its own fields; an unrecognised action returns currentState
     * unchanged.
     */
    override fun stateReducer(previousState: LoginUiModel, action: Action): LoginUiModel {
        return when (action) {
            is UpdateCertFile ->
                previousState.copy(
                        certFile = action.certFile,
                        isInputValid = action.isFormValid
                )

            is UpdatePassword ->
                previousState.copy(
                        password = action.password,
                        isInputValid = action.isFormValid
                )

            is UpdateLoginState ->
                previousState.copy(
                        isLoginInProgress = action.inProgress,
                        error = action.error
                )

            is UpdateStateFromConfig -> previousState.copy(
                    username = action.username,
                    certFile = action.certFile,
                    isCertFileRequired = action.isCertRequired
            )

            is UpdateMissingPermissions -> previousState.copy(
                    missingPermissions = action.missingPermissions
            )

            is UpdateDbAndCertIsDeleted -> previousState.copy(
                    dbAndCertIsDeleted = action.isDeleted
            )

            else -> currentState
        }
    }

    class Factory : PresenterFactory<LoginPresenter>() {
        override fun newInstance(): LoginPresenter {
            return LoginPresenter()
        }
    }
}
