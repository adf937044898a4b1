/*
 * Builds, for one ViewStarted, the stream of actions from the presenter's delivery session: each
 * session value goes through DeliverySessionMapper and is cast to Action. The outer transformer's
 * terminateViewStopped and endWithValue are read on every call, and the whole action stream is
 * kept so the view stopping can be noticed.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import io.reactivex.Observable
import io.reactivex.functions.Function

import org.telnebex.ext.takeUntilViewStopped
import org.telnebex.state.StateStore
import org.telnebex.state.model.Action
import org.telnebex.view.events.ViewStarted

/**
 * Maps delivery session updates to actions for one ViewStarted event.
 */
internal class ObserveDeliverySessionTransformerInner(
    private val allEvents: Observable<Action>,
    private val store: StateStore<*>,
    private val transformer: ObserveDeliverySessionTransformer
) : Function<ViewStarted, Observable<Action>> {
  override fun apply(it: ViewStarted): Observable<Action> {
    @Suppress("UNCHECKED_CAST")
    var action = transformer.presenter.deliverySession.observe()
        .map(DeliverySessionMapper)
        .cast(Action::class.java)
    // Without this the subscription outlives the view and keeps emitting after it stops.
    if (transformer.terminateViewStopped) {
      action = action.takeUntilViewStopped(allEvents)
    }
    // Concatenated, so the end value follows completion of the source and is never emitted on
    // error.
    if (transformer.endWithValue != null) {
      // With both options set, a view stop completes the source and the end value then follows.
      action = action.concatWith(Observable.just(transformer.endWithValue))
    }
    return action
  }
}
