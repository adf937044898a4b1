/*
 * Turns each driver payment method change into one UpdatePaymentMethodsChanged action with
 * driverPaymentMethodChanged set to true, logging the event first. DriverMethodChangedTransformer
 * builds it and applies it to every OnDriverMethodChanged through flatMap, so each event yields
 * its own one-item stream.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import org.telnebex.state.StateStore
import org.telnebex.state.model.Action
import timber.log.Timber

class DriverMethodChangedMapper(
        private val allEvents: Observable<Action>,
        private val store: StateStore<Any>,
        private val outer: DriverMethodChangedTransformer
) :
        Function<OnDriverMethodChanged, ObservableSource<out Action>> {

    /**
     * Emits exactly one action per event and completes. The named argument marks the driver method
     * flag rather than the first positional one.
     */
    override fun apply(changed: OnDriverMethodChanged): Observable<out Action> {
        Timber.i("onDriverMethodChanged")
        return Observable.just(UpdatePaymentMethodsChanged(driverPaymentMethodChanged = true))
    }
}
