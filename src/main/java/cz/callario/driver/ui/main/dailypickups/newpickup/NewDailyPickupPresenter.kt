/*
 * Holds the state of the new daily pickup screen. A picked date event becomes an UpdatePickedDate
 * action. A create request calls dailyPickups.createDailyPickup with the current picked date and
 * maps each result it emits to UpdateCreationStatus. reduceState then copies each action's fields
 * into a new NewDailyPickupUiModel.
 */
package cz.callario.driver.ui.main.dailypickups.newpickup

import com.github.salomonbrys.kodein.instance
import cz.callario.driver.model.data.db.DailyPickups
import cz.callario.driver.ui.base.telnebex.presenter.BaseSessionPresenter
import io.reactivex.Observable
import org.telnebex.presenter.PresenterFactory
import org.telnebex.state.StateStoreTransformer
import org.telnebex.state.flatMapTransformer
import org.telnebex.state.model.Action

class NewDailyPickupPresenter : BaseSessionPresenter<NewDailyPickupUiModel>() {

    val dailyPickups: DailyPickups by injector.instance()

    override val initialState: NewDailyPickupUiModel = NewDailyPickupUiModel()

    override val transformers: Array<StateStoreTransformer<Action, Action>>
        get() = arrayOf(
                pickDateTransformer,
                createDailyPickupTransformer
        )

    private val pickDateTransformer = flatMapTransformer<NewDatePicked, Any> { value, _, _ ->
        Observable.just(UpdatePickedDate(
                value.timestamp
        ))
    }

    /**
     * Reads currentState.pickedDate when the request is handled, so the most recently reduced date
     * is the one sent.
     */
    private val createDailyPickupTransformer = flatMapTransformer<CreateDailyPickupRequested, Any> { _, _, _ ->
        dailyPickups.createDailyPickup(DailyPickups.NewDailyPickupRequest(currentState.pickedDate))
                .map {
                    // success == true counts a null success as not created. inProgress and error
                    // pass through as they are, so each emission replaces all three status fields
                    // together.
                    UpdateCreationStatus(
                            it.success == true,
                            it.inProgress,
                            it.error
                    )
                }
    }

    /**
     * Any other action returns the previous state unchanged. A failed creation sets error but
     * keeps pickedDate, so a new request sends the same date.
     */
    override fun reduceState(previousState: NewDailyPickupUiModel, action: Action) =
            when (action) {
                is UpdatePickedDate -> previousState.copy(
                        pickedDate = action.pickedDate
                )
                is UpdateCreationStatus -> previousState.copy(
                        dailyPickupCreated = action.created,
                        isCreatingDailyPickup = action.inProgress,
                        error = action.error
                )
                else -> previousState
            }

    class Factory : PresenterFactory<NewDailyPickupPresenter>() {
        override fun newInstance() = NewDailyPickupPresenter()
    }
}
