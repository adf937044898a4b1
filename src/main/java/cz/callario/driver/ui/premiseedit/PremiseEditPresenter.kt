/*
 * Drives a premise edit screen by merging three event streams into actions that the reducer folds
 * into PremiseEditUiModel. On the first ViewStarted, the presenter reads one state from the shared
 * edit session and, if that state is not already editing, begins editing either a new premise or
 * the one given by premiseKey. Each ViewStarted also relays session snapshots until the view
 * stops. A SavePremise event persists the session and either closes with the saved key or reports
 * the error. premiseKey must be assigned before the view first starts.
 */
package cz.callario.driver.ui.premiseedit

import com.github.salomonbrys.kodein.instance
import cz.callario.driver.model.data.premiseedit.PremiseEditSession
import cz.callario.driver.model.features.validation.PremiseValidator
import cz.callario.driver.ui.base.telnebex.presenter.BaseSessionPresenter
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.rxkotlin.ofType
import org.telnebex.presenter.PresenterFactory
import org.telnebex.presenter.model.Action
import org.telnebex.view.events.ViewStarted
import org.telnebex.view.events.ViewStopped
import org.telnebex.view.model.UiEvent

class PremiseEditPresenter : BaseSessionPresenter<PremiseEditUiModel>() {

    override val initialState = PremiseEditUiModel()

    // Programmatically set
    var premiseKey: Long? = null

    /**
     * Internal rather than private, so code in the same module can reach this session; it holds
     * the edited snapshot that both the reducer and the save flow depend on.
     */
    internal val editSession: PremiseEditSession by injector.instance()
    private val validator: PremiseValidator by injector.instance()

    class Factory : PresenterFactory<PremiseEditPresenter>() {
        override fun newInstance() = PremiseEditPresenter()
    }

    override fun onCreateStreams(shared: Observable<out UiEvent>): Array<Observable<out Action>> {
        return arrayOf(
                shared.compose(savePremiseTransformer),
                shared.compose(observeSession),
                shared.compose(initSession)
        )
    }

    override fun stateReducer(previousState: PremiseEditUiModel, action: Action): PremiseEditUiModel {
        val model = when (action) {
            is UpdateSavingStatus -> previousState.copy(isSaving = action.inProgress, error = action.error)
            is SetClosed -> previousState.copy(savedPremiseKey = action.premiseKey, isClosed = true)
            is UpdateFromSession -> previousState.copy(
                    isNewPremise = action.isNewPremise,
                    premiseSnapshot = action.snapshot
            )
            else -> previousState
        }
        // Validity is recomputed after every action, including unrelated ones, so isFormValid always
        // matches the current premiseSnapshot.
        return model.copy(isFormValid = validator.validatePremise(model.premiseSnapshot))
    }

    override fun onCleared() {
        super.onCleared()
        // Subscribing triggers the cancel; its completion and any error are not observed here.
        editSession.cancel(true).subscribe()
    }

    private val savePremiseTransformer = ObservableTransformer<UiEvent, Action> { events ->
        events.ofType<SavePremise>()
                .flatMap {
                    // Each save first emits UpdateSavingStatus(true). On success it emits
                    // UpdateSavingStatus(false) and then SetClosed(savedKey). On failure it emits
                    // a single UpdateSavingStatus(false, error), so the form stays open with the
                    // error.
                    editSession.persistChanges()
                            .flatMapObservable { savedKey ->
                                Observable.fromArray<Action>(
                                        UpdateSavingStatus(false),
                                        SetClosed(savedKey)
                                )
                            }
                            .onErrorReturn { error -> UpdateSavingStatus(false, error) }
                            .startWith(UpdateSavingStatus(true))
                }
    }

    /**
     * Starts editing the premise given by [premiseKey] (or a new one for -1) once the session is idle.
     */
    private val initSession = ObservableTransformer<UiEvent, Action> { events ->
        events.ofType<ViewStarted>()
                .take(1)
                .flatMap { editSession.stateChanges().take(1) }
                .filter { !it.editing }
                .flatMapCompletable { _ ->
                    premiseKey.let {
                        // A key of -1 starts a new premise. Any other non-null key edits that
                        // premise.
                        if (it == -1L) {
                            editSession.startEditingNewPremise()
                        } else {
                            // A null premiseKey fails here with IllegalStateException.
                            editSession.startEditing(checkNotNull(it))
                        }
                    }
                }
                .toObservable()
    }

    /**
     * isNewPremise is null while there is no snapshot and true only when the snapshot's key is -1.
     * Each later ViewStarted subscribes again, so a restarted view receives fresh session states.
     */
    private val observeSession = ObservableTransformer<UiEvent, Action> { events ->
        events.ofType<ViewStarted>()
                .flatMap {
                    editSession.stateChanges()
                            .map { state ->
                                UpdateFromSession(state.snapshot?.let { it.key == -1L }, state.snapshot)
                            }
                            .takeUntil(events.ofType<ViewStopped>())
                }
    }
}
