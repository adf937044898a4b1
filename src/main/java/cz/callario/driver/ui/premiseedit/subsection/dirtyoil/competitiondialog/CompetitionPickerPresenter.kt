/*
 * Feeds the picker dialog with stored competitions while its view is started. Each ViewStarted
 * event subscribes to competitions.observeAll. That stream ends at the next ViewStopped, so a
 * restart subscribes again. Results become UpdateCompetitions actions, which stateReducer folds
 * into the UI model.
 */
package cz.callario.driver.ui.premiseedit.subsection.dirtyoil.competitiondialog

import com.github.salomonbrys.kodein.TypeReference

import cz.callario.driver.model.data.db.registers.Competitions
import cz.callario.driver.ui.base.telnebex.presenter.BaseSessionPresenter

import io.reactivex.Observable
import io.reactivex.ObservableTransformer

import org.telnebex.presenter.PresenterFactory
import org.telnebex.presenter.model.Action
import org.telnebex.view.events.ViewStarted
import org.telnebex.view.events.ViewStopped
import org.telnebex.view.model.UiEvent

class CompetitionPickerPresenter :
        BaseSessionPresenter<CompetitionPickerUiModel>() {

    internal val competitions: Competitions by injector.Instance(
            type = object : TypeReference<Competitions>() {})

    override val initialState: CompetitionPickerUiModel = CompetitionPickerUiModel()

    private val observeCompetitions = ObservableTransformer<UiEvent, Action> { events ->
        events.ofType(ViewStarted::class.java).flatMap {
            // Emissions still marked inProgress are skipped, so the UI model sees only finished
            // results.
            competitions.observeAll()
                    .filter { !it.inProgress }
                    .map { UpdateCompetitions(it.result) }
                    .takeUntil(events.ofType(ViewStopped::class.java))
        }
    }

    override fun onCreateStreams(shared: Observable<out UiEvent>): Array<Observable<out Action>> =
            arrayOf(shared.compose(observeCompetitions))

    /**
     * Any finished result marks the model loaded, even a null one. The dialog then treats that as
     * having no content.
     */
    override fun stateReducer(previousState: CompetitionPickerUiModel, action: Action)
            : CompetitionPickerUiModel = when (action) {

        is UpdateCompetitions -> previousState.copy(isLoaded = true, competitions = action.competitions)

        else -> previousState
    }

    class Factory : PresenterFactory<CompetitionPickerPresenter>() {

        override fun newInstance(): CompetitionPickerPresenter =
                CompetitionPickerPresenter()
    }
}
