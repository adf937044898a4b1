/*
 * On each ViewStarted, observes the session configuration through the presenter and emits every
 * value as an UpdateSessionConfiguration action for the store.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.buyout

import io.reactivex.Observable
import io.reactivex.functions.Function
import org.telnebex.ext.takeUntilViewStopped
import org.telnebex.state.StateStore
import org.telnebex.state.model.Action
import org.telnebex.view.events.ViewStarted

class BuyoutSessionConfigSwitch(
    private val allEvents: Observable<Action>,
    private val store: StateStore<*>,
    private val transformer: BuyoutSessionConfigTransformer
) : Function<ViewStarted, Observable<Action>> {
    override fun apply(it: ViewStarted): Observable<Action> {

        val mainStream = transformer.presenter.sessionConfig
            .observeConfiguration().map(BuyoutSessionConfigMapper).cast(Action::class.java)

        // Terminated streams stop at takeUntilViewStopped over allEvents; the presenter enables
        // this for every source it builds.
        val terminateStream = when {
            transformer.terminateViewStopped -> mainStream.takeUntilViewStopped(allEvents)
            else -> mainStream
        }

        // With endWithValue null, as the presenter passes for this source, nothing follows the
        // stream's completion.
        return when {
            transformer.endWithValue != null ->
                terminateStream.concatWith(Observable.just(transformer.endWithValue))
            else -> terminateStream
        }
    }


}
