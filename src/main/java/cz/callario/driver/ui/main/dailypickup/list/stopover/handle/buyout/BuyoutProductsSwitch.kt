/*
 * On each ViewStarted, observes buyout products through the presenter and emits them as
 * UpdateProducts actions, ended and extended as the transformer's flags say.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.buyout

import io.reactivex.Observable
import io.reactivex.functions.Function
import org.telnebex.ext.takeUntilViewStopped
import org.telnebex.state.StateStore
import org.telnebex.state.model.Action
import org.telnebex.view.events.ViewStarted

class BuyoutProductsSwitch(
    private val allEvents: Observable<Action>,
    private val store: StateStore<*>,
    private val transformer: BuyoutProductsTransformer
) : Function<ViewStarted, Observable<Action>> {
    override fun apply(it: ViewStarted): Observable<Action> {

        val mainStream = transformer.presenter.products.
            observeBuyouts().map(BuyoutProductsMapper).cast(Action::class.java)

        // The presenter sets terminateViewStopped, so takeUntilViewStopped watching allEvents ends
        // this stream; with the flag off, it ends only when the products source completes.
        val terminateStream = when {
            transformer.terminateViewStopped -> mainStream.takeUntilViewStopped(allEvents)
            else -> mainStream
        }

        return when {
            transformer.endWithValue != null ->
                terminateStream.concatWith(Observable.just(transformer.endWithValue))
            else -> terminateStream
        }
    }


}
