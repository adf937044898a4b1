/*
 * Answers each OnPaymentConirmDialogClose event with one UpdateShowConfirmPaymentMethodChange
 * action. The close is logged first. The action carries false together with the event's checkedId,
 * so the option chosen in the dialog reaches the state.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

import org.telnebex.state.StateStore
import org.telnebex.state.model.Action

import timber.log.Timber

class PaymentConfirmDialogCloseMapper(
    private val allEvents: Observable<Action>,
    private val store: StateStore<*>,
    val transformer: PaymentConfirmDialogCloseTransformer
) : Function<OnPaymentConirmDialogClose, ObservableSource<out Action>> {

    override fun apply(t: OnPaymentConirmDialogClose): ObservableSource<out Action> {
        Timber.i("onPaymentConfirmDialogClose")
        // The first argument is the fixed false. checkedId is copied from the event without being
        // checked, so whatever value the dialog reported is passed on.
        return Observable.just(
            UpdateShowConfirmPaymentMethodChange(
                false,
                t.checkedId
            )
        )
    }
}
