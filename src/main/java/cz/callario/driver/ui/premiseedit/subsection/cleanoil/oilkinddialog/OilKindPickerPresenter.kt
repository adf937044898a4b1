/*
 * Supplies the oil kind picker with the kind list from the injected OilKinds source. Each
 * ViewStarted event subscribes to that source and emits UpdateOilKinds for every finished load
 * until the next ViewStopped. stateReducer then marks the model loaded and stores the list, and it
 * leaves the state unchanged for every other action.
 */
package cz.callario.driver.ui.premiseedit.subsection.cleanoil.oilkinddialog

import com.github.salomonbrys.kodein.TypeReference
import cz.callario.driver.model.data.db.registers.OilKinds
import cz.callario.driver.ui.base.telnebex.presenter.BaseSessionPresenter
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import org.telnebex.presenter.PresenterFactory
import org.telnebex.presenter.model.Action
import org.telnebex.view.events.ViewStarted
import org.telnebex.view.events.ViewStopped
import org.telnebex.view.model.UiEvent

class OilKindPickerPresenter : BaseSessionPresenter<OilKindPickerUiModel>() {
    class Factory : PresenterFactory<OilKindPickerPresenter>() {
        override fun newInstance() = OilKindPickerPresenter()
    }

    private class OilKindsType : TypeReference<OilKinds>()

    private val oilKinds by injector.Instance<OilKinds>(type = OilKindsType())

    override val initialState = OilKindPickerUiModel()

    private val observeOilKinds =
            ObserveOilKinds(this)

    override fun onCreateStreams(shared: Observable<out UiEvent>): Array<Observable<out Action>> = arrayOf(
          shared.compose(observeOilKinds)
    )

    /**
     * Any UpdateOilKinds, even one with a null list, sets isLoaded, and that flag is what lets the
     * dialog detect an empty result.
     */
    override fun stateReducer(
          previousState: OilKindPickerUiModel,
          action: Action
    ) = when (action) {
        is UpdateOilKinds -> previousState.copy(isLoaded = true, oilKinds = action.oilKinds)
        else -> previousState
    }

    private class ObserveOilKinds(
          private val presenter: OilKindPickerPresenter
    ) : ObservableTransformer<UiEvent, Action> {
        /**
         * flatMap opens a fresh subscription on every start, and takeUntil ends it at the
         * following stop, so a stopped view receives no updates.
         */
        override fun apply(events: Observable<UiEvent>): Observable<Action> =
                events
                      .ofType(ViewStarted::class.java)
                      .flatMap {
                          // Only emissions whose inProgress is exactly false pass, so both
                          // in-progress states and states with a null flag are dropped.
                          presenter.oilKinds
                                .observeAll()
                                .filter { oilKindData ->
                                    oilKindData.inProgress == false
                                }
                                .map { oilKindData ->
                                    UpdateOilKinds(oilKindData.result)
                                }
                                .takeUntil(events.ofType(ViewStopped::class.java))
                      }
    }
}
