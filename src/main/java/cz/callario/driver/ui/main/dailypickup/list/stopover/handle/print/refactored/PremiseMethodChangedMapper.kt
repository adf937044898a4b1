/*
 * Turns each premise payment method change into one UpdatePaymentMethodsChanged(true) action,
 * logging the event first. PremiseMethodChangedTransformer applies it to every
 * OnPremiseMethodChanged through flatMap, so each event yields its own one-item stream and events
 * never depend on one another.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import org.telnebex.state.StateStore
import org.telnebex.state.model.Action
import timber.log.Timber

class PremiseMethodChangedMapper(
        private val allEvents: Observable<Action>,
        private val store: StateStore<Any>,
        private val outer: PremiseMethodChangedTransformer
) :
        Function<OnPremiseMethodChanged, ObservableSource<out Action>> {

    /**
     * Emits exactly one action per event and completes. The positional true sets the first
     * constructor parameter of UpdatePaymentMethodsChanged, not onDriverMethodChanged.
     */
    override fun apply(changed: OnPremiseMethodChanged): Observable<out Action> {
        Timber.i("onPremiseMethodChanged")
        return Observable.just(UpdatePaymentMethodsChanged(true))
    }
}
