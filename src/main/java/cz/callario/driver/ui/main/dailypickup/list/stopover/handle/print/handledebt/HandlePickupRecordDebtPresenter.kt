/*
 * Drives a pickup debt-payment screen. When the view starts, it follows the delivery session's
 * stopover key, loads that stopover's stored debt and currency into the UI state, and writes a
 * submitted payment amount back to the session. Actions flow from ViewStarted to UpdateStopoverKey
 * to UpdateDebt. A separate path turns UpdatePaymentDebtAmount into ConfirmUpdatedDebt once the
 * session update finishes. reduceState changes the model only for UpdateDebt and
 * ConfirmUpdatedDebt.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.handledebt

import com.github.salomonbrys.kodein.instance
import cz.callario.driver.model.data.db.Stopovers
import cz.callario.driver.model.delivery.DeliverySession
import cz.callario.driver.ui.base.telnebex.presenter.BaseSessionPresenter
import cz.callario.driver.util.toBigDecimalOrZero
import io.reactivex.Observable
import org.telnebex.ext.takeUntilViewStopped
import org.telnebex.presenter.PresenterFactory
import org.telnebex.state.StateStoreTransformer
import org.telnebex.state.model.Action
import org.telnebex.view.events.ViewStarted

class HandlePickupRecordDebtPresenter :
    BaseSessionPresenter<HandlePickupRecordDebtUiModel>() {

    private val deliverySession: DeliverySession by injector.instance()
    private val stopovers: Stopovers by injector.instance()

    override val initialState = HandlePickupRecordDebtUiModel()

    /**
     * Each new ViewStarted replaces the previous session subscription through switchMap, so
     * repeated starts never stack duplicate key streams.
     */
    private val observeStopover = StateStoreTransformer<Action, Action> { stream, _ ->
        stream.ofType(ViewStarted::class.java)
            .switchMap {
                deliverySession.observe()
                    .map { UpdateStopoverKey(it.stopoverKey) }
                    .cast(Action::class.java)
                    .takeUntilViewStopped(stream)
            }
    }

    private val observeTotalDebt = StateStoreTransformer<Action, Action> { stream, _ ->
        stream.ofType(UpdateStopoverKey::class.java)
            .switchMap {
                // Each new stopover key replaces the previous stopover subscription, so debt
                // updates come only from the current stopover; a null key
                // fails the stream with an error.
                stopovers.observeSingle(it.stopoverKey ?: error("No stopover key"))
                    .map { stopover ->
                        UpdateDebt(
                            debt = stopover.result?.debtPersisted?.toBigDecimalOrZero(),
                            currency = stopover.result?.premise?.currency
                        )
                    }
            }
    }

    /**
     * flatMap lets every submitted amount run its own session update. ConfirmUpdatedDebt is
     * emitted only after updateDelivery completes, so a failed update never marks the screen
     * complete.
     */
    private val observePaymentUpdate = StateStoreTransformer<Action, Action> { stream, _ ->
        stream.ofType(UpdatePaymentDebtAmount::class.java)
            .flatMap {
                deliverySession.updateDelivery {
                    paidDebt = it.paymentDebtAmount
                }
                    .andThen(Observable.just(ConfirmUpdatedDebt()))
            }
    }

    override val transformers = arrayOf(
        observeStopover,
        observePaymentUpdate
    )

    override val middleware = arrayOf(
        observeTotalDebt
    )

    override fun reduceState(previousState: HandlePickupRecordDebtUiModel, action: Action): HandlePickupRecordDebtUiModel {

        var state = previousState

        if (action is UpdateDebt) {
            state = state.copy(
                debt = action.debt,
                currency = action.currency
            )

        } else if (action is ConfirmUpdatedDebt) {
            // Only the completion flag changes here; the debt and currency already shown are kept.
            state = state.copy(
                isComplete = true
            )
        }

        return state
    }

    class Factory : PresenterFactory<HandlePickupRecordDebtPresenter>() {
        override fun newInstance() = HandlePickupRecordDebtPresenter()
    }
}
