/*
 * Drives the clean-oil edit form of a premise: each transformer turns one kind of UI event into
 * actions, and stateReducer folds those actions into an immutable CleanOilUiModel. The first
 * ViewStarted reads one snapshot from the edit session to fill the form. Consumption, price and
 * fryer-size text is parsed into numbers or clears the field, a picked oil kind is resolved
 * through oilKinds, and the note is copied as typed. On ConfirmChanges the values already reduced
 * into currentState are written into the session's premise, then Close marks the model closed.
 */
package cz.callario.driver.ui.premiseedit.subsection.cleanoil

import com.github.salomonbrys.kodein.instance

import cz.callario.driver.datamodel.persisted.remote.premise.PremiseCleanOilInfo
import cz.callario.driver.model.data.db.registers.OilKinds
import cz.callario.driver.model.data.premiseedit.PremiseEditSession
import cz.callario.driver.ui.base.telnebex.presenter.BaseSessionPresenter

import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.rxkotlin.ofType

import org.telnebex.presenter.PresenterFactory
import org.telnebex.presenter.model.Action
import org.telnebex.view.events.ViewStarted
import org.telnebex.view.model.UiEvent

class CleanOilPresenter : BaseSessionPresenter<CleanOilUiModel>() {

    private val oilKinds: OilKinds by instance()

    private val editSession: PremiseEditSession by instance()

    override val initialState: CleanOilUiModel = CleanOilUiModel()

    override fun onCreateStreams(shared: Observable<out UiEvent>): Array<Observable<out Action>> {
        return arrayOf(shared.compose(loadCurrentValues),
                shared.compose(updateConsumption),
                shared.compose(oilKindPicked),
                shared.compose(updatePrice),
                shared.compose(updateFryerSize),
                shared.compose(updateNote),
                shared.compose(saveChanges))
    }

    /**
     * Both take(1) calls mean only the first ViewStarted and only the first session state fill the
     * form, so a later ViewStarted leaves user edits in place.
     */
    private val loadCurrentValues: ObservableTransformer<UiEvent, Action> = ObservableTransformer { events ->
        events.ofType<ViewStarted>().take(1).flatMap {
            editSession.stateChanges()
                    .take(1)
                    .map {
                        // A missing snapshot or cleanOil yields null fields, and UpdateFromState
                        // copies them as they are, so nulls here do blank the form and isLoaded is
                        // still set.
                        UpdateFromState(
                                it.snapshot?.cleanOil?.amount,
                                it.snapshot?.cleanOil?.kind,
                                it.snapshot?.cleanOil?.price,
                                it.snapshot?.fryerSize,
                                it.snapshot?.cleanOil?.note,
                                it.snapshot?.currency)
                    }
        }
    }

    private val updateConsumption: ObservableTransformer<UiEvent, Action> = ObservableTransformer { events ->
        events.ofType<ConsumptionChanged>().map {
            // "12.5" parses to 12.5. Empty or unparsable text, such as "12,5", clears the value.
            it.newConsumption.toDoubleOrNull()?.let { value -> UpdateFields(consumption = value) } ?: ClearFields(consumption = true)
        }
    }

    private val oilKindPicked: ObservableTransformer<UiEvent, Action> = ObservableTransformer { events ->
        events.ofType<PickedOilKind>().flatMapSingle {
            // flatMapSingle does not keep order, so when two picks overlap, whichever lookup
            // finishes last sets oilKind.
            oilKinds.createSnapshot(it.oilKindId).map {
                UpdateFields(oilKind = it)
            }
        }
    }

    private val updatePrice: ObservableTransformer<UiEvent, Action> = ObservableTransformer { events ->
        events.ofType<PriceChanged>().map {
            it.newPrice.toDoubleOrNull()?.let { value -> UpdateFields(price = value) } ?: ClearFields(price = true)
        }
    }

    private val updateFryerSize: ObservableTransformer<UiEvent, Action> = ObservableTransformer { events ->
        events.ofType<FryerSizeChanged>().map {
            it.fryerSize.toDoubleOrNull()?.let { value -> UpdateFields(fryerSize = value) } ?: ClearFields(fryerSize = true)
        }
    }

    private val updateNote: ObservableTransformer<UiEvent, Action> = ObservableTransformer { events ->
        events.ofType<NoteChanged>().map {
            // An empty note is stored as "" rather than ignored, because the reducer only keeps
            // the old note when this value is null.
            UpdateFields(note = it.newNote)
        }
    }

    private val saveChanges: ObservableTransformer<UiEvent, Action> = ObservableTransformer { events ->
        events.ofType<ConfirmChanges>().flatMap {
            // Close is emitted only after applyEdit's completable finishes, so the form closes
            // only once the edit is applied.
            editSession.applyEdit { premise -> premise.run {
                if (cleanOil == null) {
                    // A premise without clean-oil data gets a new record on first save so the
                    // writes below have a target.
                    cleanOil = PremiseCleanOilInfo(premise = this)
                }
                // Values come from currentState, not from the event, so the save holds whatever
                // the reducer had applied before ConfirmChanges arrived; currency is not written
                // back.
                cleanOil?.amount = currentState.monthlyConsumption
                cleanOil?.kind = currentState.oilKind
                cleanOil?.price = currentState.oilPrice
                cleanOil?.note = currentState.note
                // fryerSize belongs to the premise itself, not to its cleanOil record.
                fryerSize = currentState.fryerSize
            } }
                    .andThen(Observable.just(Close))
        }
    }

    override fun stateReducer(previousState: CleanOilUiModel, action: Action): CleanOilUiModel {
        return when (action) {
            is UpdateFromState -> previousState.copy(
                    isLoaded = true,
                    monthlyConsumption = action.consumption,
                    oilKind = action.oilKind,
                    oilPrice = action.price,
                    fryerSize = action.fryerSize,
                    note = action.note,
                    currency = action.currency)

            is UpdateFields -> with(previousState) {
                // A null here means "unchanged"; ClearFields empties a number.
                copy(monthlyConsumption = action.consumption ?: monthlyConsumption,
                        oilKind = action.oilKind ?: oilKind,
                        oilPrice = action.price ?: oilPrice,
                        fryerSize = action.fryerSize ?: fryerSize,
                        note = action.note ?: note,
                        currency = action.currency ?: currency)
            }

            is ClearFields -> with(previousState) {
                // Only the three numeric fields can be cleared; oilKind and note are never emptied
                // by this action.
                copy(monthlyConsumption = if (action.consumption) null else monthlyConsumption,
                        oilPrice = if (action.price) null else oilPrice,
                        fryerSize = if (action.fryerSize) null else fryerSize)
            }

            is Close -> previousState.copy(isClosed = true)

            else -> previousState
        }

    }

    /**
     * Each call builds a fresh presenter starting from initialState.
     */
    class Factory : PresenterFactory<CleanOilPresenter>() {
        override fun newInstance() = CleanOilPresenter()
    }

}
