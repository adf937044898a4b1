/*
 * On each ViewStarted, subscribes to the live stopover of the presenter's delivery session and
 * turns every result into an UpdatePremise action for the store.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.buyout

import io.reactivex.Observable
import io.reactivex.functions.Function
import org.telnebex.ext.takeUntilViewStopped
import org.telnebex.state.StateStore
import org.telnebex.state.model.Action
import org.telnebex.view.events.ViewStarted

class BuyoutPremiseSwitch(
    private val allEvents: Observable<Action>,
    private val store: StateStore<*>,
    private val transformer: BuyoutPremiseTransformer
) : Function<ViewStarted, Observable<Action>> {
    override fun apply(it: ViewStarted): Observable<Action> {

        val mainStream = transformer.presenter.deliverySession
            .observeLiveStopover().map(BuyoutPremiseMapper).cast(Action::class.java)

        val terminateStream = when {
            transformer.terminateViewStopped -> mainStream.takeUntilViewStopped(allEvents)
            else -> mainStream
        }

        // The presenter passes UpdatePremise(null) here, so once the stream above completes,
        // concatWith appends it and the reducer sets the premise to null.
        return when {
            transformer.endWithValue != null ->
                terminateStream.concatWith(Observable.just(transformer.endWithValue))
            else -> terminateStream
        }
    }


}
