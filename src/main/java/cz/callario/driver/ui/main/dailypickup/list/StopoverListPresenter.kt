/*
 * Shows the stopovers of one daily pickup as a state store. Three transformers turn view events
 * into actions, and reduceState folds those actions into an immutable StopoverListUiModel. On each
 * view start, the stopover list and the add button visibility are observed from the stopovers and
 * dailyPickups stores until the view stops. Picking a premise adds it as a stopover.
 */
package cz.callario.driver.ui.main.dailypickup.list

import com.github.salomonbrys.kodein.instance
import cz.callario.driver.datamodel.persisted.remote.DailyPickup
import cz.callario.driver.model.data.db.DailyPickups
import cz.callario.driver.model.data.db.Stopovers
import cz.callario.driver.ui.main.dailypickup.child.DailyPickupChildPresenter
import cz.callario.driver.util.rx.endWith
import org.telnebex.ext.takeUntilViewStopped
import org.telnebex.presenter.PresenterFactory
import org.telnebex.state.StateStoreTransformer
import org.telnebex.state.model.Action
import org.telnebex.view.events.ViewStarted

internal class StopoverListPresenter : DailyPickupChildPresenter<StopoverListUiModel>() {

    class Factory : PresenterFactory<StopoverListPresenter>() {
        override fun newInstance(): StopoverListPresenter = StopoverListPresenter()
    }

    private val dailyPickups: DailyPickups by injector.instance()
    private val stopovers: Stopovers by injector.instance()

    override val initialState: StopoverListUiModel = StopoverListUiModel()

    /**
     * A getter, so a new array is built on each read.
     */
    override val transformers
            : Array<StateStoreTransformer<Action, Action>>  get() = arrayOf(
       stopoverTransformer,
       addButtonTransformer,
       addPremiseTransformer
    )

    /**
     * Any other action, such as the EmptyAction from adding a premise, returns previousState
     * unchanged.
     */
    override fun reduceState(previousState: StopoverListUiModel, action: Action): StopoverListUiModel {
        return when (action) {
            is UpdateStopovers -> previousState.copy(isLoadingData = action.isLoading, stopovers = action.stopovers)
            is UpdateAddButtonVisible -> previousState.copy(isAddButtonShown = action.visible)
            else -> previousState
        }
    }

    /**
     * switchMap drops the previous observation on each ViewStarted, so a restarted view keeps only
     * one live subscription.
     */
    private val stopoverTransformer = StateStoreTransformer<Action, Action> { actions, _ ->
            actions
                .ofType(ViewStarted::class.java)
                .switchMap {
                    stopovers.observeAllOfDailyPickupWithLocation(dailyPickupKey)
                        .map { UpdateStopovers(isLoading = it.inProgress, stopovers = it.value) }
                        .endWith(UpdateStopovers(isLoading = false, stopovers = null))
                        .cast(Action::class.java)
                        .takeUntilViewStopped(actions)
                }
        }

    private val addButtonTransformer = StateStoreTransformer<Action, Action> { actions, _ ->
            actions
                .ofType(ViewStarted::class.java)
                .switchMap {
                    // In-progress resources are filtered out, so the button keeps its last
                    // visibility while loading. A new pickup created in the app shows the button,
                    // a new one from elsewhere hides it, and a null pickup hides it.
                    dailyPickups.observeSingle(dailyPickupKey)
                        .filter { !it.inProgress }
                        .map { resource ->
                            UpdateAddButtonVisible(
                                resource.result.let { dailyPickup ->
                                    // New pickups only when created in the app, in-progress ones always
                                    val state = dailyPickup?.state
                                    ((dailyPickup?.createdInApp == true && state == DailyPickup.STATE_NEW) || (state == DailyPickup.STATE_IN_PROGRESS))
                                }
                            )
                        }
                        .cast(Action::class.java)
                        .takeUntilViewStopped(actions)

                }
        }

    /**
     * flatMap lets each picked premise be added independently of later picks, and this stream is
     * not tied to the view stopping.
     */
    private val addPremiseTransformer = StateStoreTransformer<Action, Action> { actions, _ ->
            actions
                .ofType(OnNewPremisePicked::class.java)
                .flatMap { action ->
                    dailyPickups.addPremiseAsStopover(dailyPickupKey, action.premiseKey).map { EmptyAction() }
                }
        }
}
