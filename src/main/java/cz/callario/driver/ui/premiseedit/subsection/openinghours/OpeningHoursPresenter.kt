/*
 * Runs an event-to-action presenter for editing a premise's weekly opening hours and note, held in
 * a shared edit session. Four transformers each pick their own UI event type from the shared
 * stream and turn it into an action, and stateReducer folds those actions into
 * OpeningHoursUiModel. On view start the session's premise fills the seven day slots and the note.
 * Day and note edits then patch single fields, and confirming writes the current state back to the
 * session before emitting Close. The day-edit and persist transformers read currentState, so they
 * see whatever earlier actions the reducer has applied.
 */
package cz.callario.driver.ui.premiseedit.subsection.openinghours

import com.github.salomonbrys.kodein.instance

import cz.callario.driver.datamodel.persisted.remote.premise.PremiseOpeningHoursDay
import cz.callario.driver.model.data.premiseedit.PremiseEditSession
import cz.callario.driver.ui.base.telnebex.presenter.BaseSessionPresenter

import io.reactivex.Observable
import io.reactivex.ObservableTransformer

import org.telnebex.presenter.PresenterFactory
import org.telnebex.presenter.model.Action
import org.telnebex.view.events.ViewStarted
import org.telnebex.view.model.UiEvent

class OpeningHoursPresenter : BaseSessionPresenter<OpeningHoursUiModel>() {

    // Injectors

    private val editSession: PremiseEditSession by instance()

    override val initialState = OpeningHoursUiModel()

    override fun onCreateStreams(shared: Observable<out UiEvent>) = arrayOf<Observable<out Action>>(
            shared.compose(stateObserver),
            shared.compose(updateDays),
            shared.compose(noteChanged),
            shared.compose(persistChanges)
    )

    /**
     * A null field in UpdateFields means keep the current value, so an action such as
     * UpdateFields(tuesday = x) replaces only Tuesday and sets isLoaded. The fallback reads
     * currentState, not previousState.
     */
    override fun stateReducer(previousState: OpeningHoursUiModel, action: Action) =
            when (action) {
                is UpdateFields -> previousState.copy(
                        isLoaded = true,
                        monday = action.monday ?: currentState.monday,
                        tuesday = action.tuesday ?: currentState.tuesday,
                        wednesday = action.wednesday ?: currentState.wednesday,
                        thursday = action.thursday ?: currentState.thursday,
                        friday = action.friday ?: currentState.friday,
                        saturday = action.saturday ?: currentState.saturday,
                        sunday = action.sunday ?: currentState.sunday,
                        note = action.note ?: currentState.note
                )
                is Close -> previousState.copy(
                        isClosed = true
                )
                else -> previousState
            }

    // Transformers

    private val stateObserver = ObservableTransformer<UiEvent, Action> { events ->
        events.ofType(ViewStarted::class.java)
                .take(1)
                .flatMap {
                    // This re-fills the fields on every session state change, not just the first
                    // one. A null premise yields all-null fields, which the reducer treats as no
                    // change. take(1) keeps a repeated ViewStarted from adding another
                    // subscription.
                    editSession.stateChanges().map { (_, premise) ->
                        UpdateFields(
                                monday = premise?.openingHours1,
                                tuesday = premise?.openingHours2,
                                wednesday = premise?.openingHours3,
                                thursday = premise?.openingHours4,
                                friday = premise?.openingHours5,
                                saturday = premise?.openingHours6,
                                sunday = premise?.openingHours7,
                                note = premise?.openingHoursNote
                        )
                    }
                }
    }

    /**
     * Day indices run from 0 for Monday to 6 for Sunday. Any other index throws inside map, which
     * errors this stream.
     */
    private val updateDays = ObservableTransformer<UiEvent, Action> { events ->
        events.ofType(OnDayChanged::class.java).map { event ->
            val model = when (event.day) {
                0 -> currentState.monday
                1 -> currentState.tuesday
                2 -> currentState.wednesday
                3 -> currentState.thursday
                4 -> currentState.friday
                5 -> currentState.saturday
                6 -> currentState.sunday
                else -> throw IllegalArgumentException()
            } ?: PremiseOpeningHoursDay()
            // Null event fields leave that property as it is. For example, day 2 with only start
            // set updates Wednesday's openFrom and keeps its openTo. A day with no stored value
            // starts from a fresh PremiseOpeningHoursDay. Otherwise the object already held in
            // currentState is changed in place and then passed on.
            event.start?.let { model.openFrom = it }
            event.end?.let { model.openTo = it }
            event.enabled?.let { model.enabled = it }
            when (event.day) {
                0 -> UpdateFields(monday = model)
                1 -> UpdateFields(tuesday = model)
                2 -> UpdateFields(wednesday = model)
                3 -> UpdateFields(thursday = model)
                4 -> UpdateFields(friday = model)
                5 -> UpdateFields(saturday = model)
                6 -> UpdateFields(sunday = model)
                else -> throw IllegalArgumentException()
            }
        }
    }

    private val noteChanged = ObservableTransformer<UiEvent, Action> { events ->
        events.ofType(NoteChanged::class.java).map {
            // A null note leaves the previous note unchanged, because the reducer treats null as
            // no change.
            UpdateFields(note = it.note)
        }
    }

    private val persistChanges = ObservableTransformer<UiEvent, Action> { events ->
        events.ofType(ConfirmChanges::class.java)
                .flatMap {
                    // validated() is applied only here, on write, and days that are null stay null
                    // in the premise. andThen emits Close only after the edit completes, and the
                    // reducer then sets isClosed.
                    editSession.applyEdit { premise -> premise.run {
                        openingHours1 = currentState.monday?.validated()
                        openingHours2 = currentState.tuesday?.validated()
                        openingHours3 = currentState.wednesday?.validated()
                        openingHours4 = currentState.thursday?.validated()
                        openingHours5 = currentState.friday?.validated()
                        openingHours6 = currentState.saturday?.validated()
                        openingHours7 = currentState.sunday?.validated()
                        openingHoursNote = currentState.note
                    } }.andThen(Observable.just(Close))
                }
    }

    /**
     * Each call to newInstance builds a new presenter, which starts from initialState.
     */
    class Factory : PresenterFactory<OpeningHoursPresenter>() {
        override fun newInstance() = OpeningHoursPresenter()
    }
}
