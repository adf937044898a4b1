/*
 * Feeds the franchise picker. On each view start it subscribes to the franchise register and skips
 * results that are still in progress. Each finished result is reduced into a model marked loaded.
 * The subscription ends when the view stops and is opened again on the next start. Factory creates
 * plain instances for a PresenterFactory.
 */
package cz.callario.driver.ui.premiseedit.overview.franchisepicker

import com.github.salomonbrys.kodein.instance
import cz.callario.driver.model.data.db.registers.Franchises
import cz.callario.driver.ui.base.telnebex.presenter.BaseSessionPresenter
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.rxkotlin.ofType
import org.telnebex.presenter.PresenterFactory
import org.telnebex.presenter.model.Action
import org.telnebex.view.events.ViewStarted
import org.telnebex.view.events.ViewStopped
import org.telnebex.view.model.UiEvent

class FranchisePickerPresenter : BaseSessionPresenter<FranchisePickerUiModel>() {

    /**
     * Resolved lazily from the injector, on first use at the first ViewStarted.
     */
    private val franchises: Franchises by injector.instance<Franchises>()

    override val initialState: FranchisePickerUiModel = FranchisePickerUiModel()

    // Emits finished franchise queries from view start until the view stops
    private val observeFranchises = ObservableTransformer<UiEvent, Action> { events ->
        events.ofType<ViewStarted>()
                .flatMap {
                    // flatMap keeps earlier inner subscriptions alive. Ending each one at
                    // ViewStopped keeps repeated starts from stacking parallel queries.
                    franchises.observeAll()
                            .filter { !it.inProgress }
                            .map { UpdateFranchises(it.result) }
                            .takeUntil(events.ofType<ViewStopped>())
                }
    }

    override fun onCreateStreams(shared: Observable<out UiEvent>): Array<Observable<out Action>> = arrayOf(
            shared.compose(observeFranchises)
    )

    /**
     * Any finished result marks the model loaded, even a null or empty list. The dialog treats
     * that case as nothing to pick.
     */
    override fun stateReducer(previousState: FranchisePickerUiModel, action: Action): FranchisePickerUiModel =
            when (action) {
                is UpdateFranchises -> previousState.copy(isLoaded = true, franchises = action.franchises)
                else -> previousState
            }

    class Factory : PresenterFactory<FranchisePickerPresenter>() {
        override fun newInstance() = FranchisePickerPresenter()
    }
}
