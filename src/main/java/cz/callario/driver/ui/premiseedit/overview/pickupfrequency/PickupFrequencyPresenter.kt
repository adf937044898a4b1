/*
 * Presenter that turns view lifecycle events into a loaded list of pickup frequencies for the
 * view. On each ViewStarted it subscribes to the injected PickupFrequencies source, drops
 * emissions still in progress, and wraps each finished result in an UpdatePickupFrequencies
 * action. That inner stream ends at the next ViewStopped. The reducer copies the list into the UI
 * state and marks it loaded.
 */
package cz.callario.driver.ui.premiseedit.overview.pickupfrequency

import com.github.salomonbrys.kodein.instance
import cz.callario.driver.model.data.db.registers.PickupFrequencies
import cz.callario.driver.ui.base.telnebex.presenter.BaseSessionPresenter
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.rxkotlin.ofType
import org.telnebex.presenter.PresenterFactory
import org.telnebex.presenter.model.Action
import org.telnebex.view.events.ViewStarted
import org.telnebex.view.events.ViewStopped
import org.telnebex.view.model.UiEvent

class PickupFrequencyPresenter : BaseSessionPresenter<PickupFrequencyUiModel>() {

    private val frequencies: PickupFrequencies by injector.instance<PickupFrequencies>()

    override val initialState: PickupFrequencyUiModel = PickupFrequencyUiModel()

    // Emits finished frequency queries from view start until the view stops
    val observePickupFrequencies = ObservableTransformer<UiEvent, Action> { events ->
        events.ofType<ViewStarted>()
                .flatMap {
                    // Each ViewStarted opens its own subscription to observeAll, and the takeUntil
                    // below closes it when the view stops.
                    frequencies.observeAll()
                            .filter { !it.inProgress }
                            .map { UpdatePickupFrequencies(it.result) }
                            .takeUntil(events.ofType<ViewStopped>())
                }
    }

    override fun onCreateStreams(shared: Observable<out UiEvent>): Array<Observable<out Action>> = arrayOf(
            shared.compose(observePickupFrequencies)
    )

    override fun stateReducer(previousState: PickupFrequencyUiModel,
                              action: Action): PickupFrequencyUiModel {

        // Any action other than UpdatePickupFrequencies leaves the state unchanged; an update sets
        // isLoaded to true even when its list is null.
        return when (action) {
            is UpdatePickupFrequencies -> previousState.copy(isLoaded = true, frequencies = action.pickupFrequencies)
            else -> previousState
        }
    }

    class Factory : PresenterFactory<PickupFrequencyPresenter>() {

        override fun newInstance() = PickupFrequencyPresenter()
    }
}
