/*
 * Marks the presenter's current delivery as handled and stores it on the current stopover. Once
 * the update completes, it emits CreateSigner, which continues to signer creation and then
 * SubmitDelivery.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import cz.callario.driver.util.utcMillis
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import org.telnebex.state.StateStore
import org.telnebex.state.model.Action
import timber.log.Timber

internal class SetDeliveryFlatMapper(
        private val allEvents: Observable<Action>,
        private val store: StateStore<*>,
        private val transformer: SetDeliveryTransformer
) : Function<SetDeliveryToStopover, ObservableSource<out Action>> {

    override fun apply(action: SetDeliveryToStopover): ObservableSource<out Action> {
        Timber.i("updateDeliveryForStopover")
        // Without a current stopover, key -1 is passed.
        return transformer.presenter.stopovers.update(
                transformer.presenter.currentState.stopover?.key ?: -1,
                true
        ) {
            // The delivery object is changed in place, so the presenter's state carries the new
            // timestamp and HANDLED state. A null delivery is stored as null.
            transformer.presenter.currentState.delivery?.timestamp = utcMillis()
            transformer.presenter.currentState.delivery?.state = "HANDLED"
            it.delivery = transformer.presenter.currentState.delivery
        }.andThen(
            Observable.just(CreateSigner())
        )
    }

}
