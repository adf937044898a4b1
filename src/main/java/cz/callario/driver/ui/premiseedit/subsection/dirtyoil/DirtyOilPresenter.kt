/*
 * Backs a form for a premise's dirty-oil details. On the first view start it copies the edit
 * session's current snapshot into the UI model. Each field edit event becomes an action that the
 * reducer merges into the model, and confirmation writes the model back into the session's
 * premise. Each event type has its own transformer over the shared event stream, and
 * onCreateStreams returns their action streams together. confirmChanges reads currentState, so the
 * values written are whatever the reducer has produced by the time the confirm event arrives.
 */
package cz.callario.driver.ui.premiseedit.subsection.dirtyoil

import com.github.salomonbrys.kodein.instance
import cz.callario.driver.datamodel.persisted.remote.premise.PremiseDirtyOilInfo
import cz.callario.driver.model.data.db.registers.Competitions
import cz.callario.driver.model.data.premiseedit.PremiseEditSession
import cz.callario.driver.ui.base.telnebex.presenter.BaseSessionPresenter
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.rxkotlin.ofType
import org.telnebex.presenter.PresenterFactory
import org.telnebex.presenter.model.Action
import org.telnebex.view.events.ViewStarted
import org.telnebex.view.model.UiEvent
import kotlin.text.toDoubleOrNull

class DirtyOilPresenter : BaseSessionPresenter<DirtyOilUiModel>() {

    /**
     * editSession supplies the initial values and receives confirmed edits; competitions turns a
     * picked competition id into a snapshot.
     */
    private val editSession: PremiseEditSession by injector.instance()
    private val competitions: Competitions by injector.instance()

    override val initialState: DirtyOilUiModel = DirtyOilUiModel()

    /**
     * Only the first ViewStarted and the first session state are used, so a later restart or
     * session change does not reload the fields and overwrite edits made so far. A missing
     * snapshot or dirtyOil gives all-null fields, which UpdateFromState copies as they are.
     */
    private val loadInitialValues = ObservableTransformer<UiEvent, Action> { events ->
        events.ofType<ViewStarted>()
                .take(1)
                .flatMap {
                    editSession.stateChanges()
                            .take(1)
                            .map {
                                UpdateFromState(
                                        production = it.snapshot?.dirtyOil?.amount,
                                        note = it.snapshot?.dirtyOil?.note,
                                        price = it.snapshot?.dirtyOil?.price,
                                        competition = it.snapshot?.dirtyOil?.competition,
                                        competitionNote = it.snapshot?.dirtyOil?.competitionNote,
                                        currency = it.snapshot?.currency
                                )
                            }
                }
    }

    private val productionChanged = ObservableTransformer<UiEvent, Action> { events ->
        events.ofType<ProductionChanged>()
                .map {
                    // Input such as "12.5" becomes 12.5, and text that does not parse clears the
                    // value.
                    it.newProduction.toDoubleOrNull()?.let { value -> UpdateFields(production = value) }
                            ?: ClearFields(production = true)
                }
    }

    /**
     * The note is passed through without parsing; because UpdateFields treats null as no change,
     * this path can replace a note but never set it back to null.
     */
    private val noteChanged = ObservableTransformer<UiEvent, Action> { events ->
        events.ofType<NoteChanged>()
                .map {
                    UpdateFields(
                            note = it.note
                    )
                }
    }

    private val updatePrice = ObservableTransformer<UiEvent, Action> { events ->
        events.ofType<PriceChanged>()
                .map {
                    // Parsed the same way as production: "40" sets the price to 40.0, while "x" or
                    // "" emits ClearFields and sets oilPrice to null.
                    it.newPrice.toDoubleOrNull()?.let { value -> UpdateFields(price = value) }
                            ?: ClearFields(price = true)
                }
    }

    private val competitionChanged = ObservableTransformer<UiEvent, Action> { events ->
        events.ofType<CompetitionPicked>()
                .flatMapSingle {
                    // flatMapSingle runs lookups concurrently, so if two picks overlap, the
                    // snapshot that finishes last is the one kept in the model.
                    competitions.createSnapshot(it.competitionId).map { competition ->
                        UpdateFields(
                                competition = competition
                        )
                    }
                }
    }

    private val competitionNoteChanged = ObservableTransformer<UiEvent, Action> { events ->
        events.ofType<CompetitionNoteChanged>()
                .map {
                    UpdateFields(
                            competitionNote = it.competitionNote
                    )
                }
    }

    private val confirmChanges = ObservableTransformer<UiEvent, Action> { events ->
        events.ofType<ConfirmChanges>()
                .flatMap {
                    // Close is emitted only after applyEdit completes, which marks the model
                    // closed in the reducer.
                    editSession.applyEdit { premise ->
                        if (premise.dirtyOil == null) {
                            // A premise without a dirty-oil record gets a new one first, so the
                            // safe-call assignments below are not skipped.
                            premise.dirtyOil = PremiseDirtyOilInfo(premise)
                        }

                        // Every field is overwritten from the model, nulls included, so a
                        // production or price cleared in the form is stored as null.
                        premise.dirtyOil?.amount = currentState.production
                        premise.dirtyOil?.note = currentState.note
                        premise.dirtyOil?.price = currentState.oilPrice
                        premise.dirtyOil?.competition = currentState.competition
                        premise.dirtyOil?.competitionNote = currentState.competitionNote
                    }.andThen(Observable.just(Close))
                }
    }

    /**
     * Each transformer receives the same shared event stream and filters it by event type, so the
     * order of the array does not decide which handler sees an event.
     */
    override fun onCreateStreams(shared: Observable<out UiEvent>): Array<Observable<out Action>> {
        return arrayOf(
                shared.compose(loadInitialValues),
                shared.compose(productionChanged),
                shared.compose(noteChanged),
                shared.compose(updatePrice),
                shared.compose(competitionChanged),
                shared.compose(productionChanged),
                shared.compose(competitionNoteChanged),
                shared.compose(confirmChanges)
        )
    }

    /**
     * UpdateFields treats every null as "no change"; an empty or unparseable number, such as "",
     * "1,5" or "abc", comes as ClearFields and clears it. UpdateFromState copies nulls as they are
     * and marks the model loaded.
     */
    override fun stateReducer(previousState: DirtyOilUiModel, action: Action): DirtyOilUiModel {
        return when (action) {

            is UpdateFromState -> previousState.copy(
                    isLoaded = true,
                    production = action.production,
                    note = action.note,
                    oilPrice = action.price,
                    competition = action.competition,
                    competitionNote = action.competitionNote,
                    currency = action.currency
            )

            is UpdateFields -> previousState.copy(
                    production = action.production ?: previousState.production,
                    note = action.note ?: previousState.note,
                    oilPrice = action.price ?: previousState.oilPrice,
                    competition = action.competition ?: previousState.competition,
                    competitionNote = action.competitionNote ?: previousState.competitionNote,
                    currency = action.currency ?: previousState.currency
            )

            is ClearFields -> previousState.copy(
                    production = if (action.production) null else previousState.production,
                    oilPrice = if (action.price) null else previousState.oilPrice
            )

            // Close only sets the isClosed flag, and all edited fields stay as they were.
            Close -> previousState.copy(
                    isClosed = true
            )

            else -> previousState
        }
    }

    /**
     * Each call returns a new presenter that starts from the empty initialState until its first
     * ViewStarted loads the session values.
     */
    class Factory : PresenterFactory<DirtyOilPresenter>() {
        override fun newInstance(): DirtyOilPresenter {
            return DirtyOilPresenter()
        }
    }
}
