/*
 * Connects session configuration updates to the presenter's store by switching each ViewStarted in
 * the event stream to a fresh BuyoutSessionConfigSwitch.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.buyout

import io.reactivex.Observable
import org.telnebex.state.StateStore
import org.telnebex.state.model.Action
import org.telnebex.view.events.ViewStarted

class BuyoutSessionConfigTransformer(
    val terminateViewStopped: Boolean,
    val endWithValue: Action?,
    val presenter: BuyoutPresenter
) : Function2<Observable<Action>, StateStore<*>, Observable<Action>> {

    override fun invoke(eventStream: Observable<Action>, stateStore: StateStore<*>
        ): Observable<Action> {

        val viewState = eventStream.ofType(ViewStarted::class.java)

        if (stateStore.currentState !is Any) {
            throw IllegalStateException("Invalid StateStore type cast")
        }

        // Each new ViewStarted makes switchMap dispose the previous switch stream, so repeated
        // starts never stack subscriptions to the configuration.
        return viewState.switchMap(BuyoutSessionConfigSwitch(eventStream,
            stateStore,
            this))
    }
}
