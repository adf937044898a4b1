/*
 * On each ViewStarted, observes the presenter's single daily pickup stored under dailyPickupKey
 * and turns each usable result into an action. It uses the same optional cutoff on view stop and
 * the same optional trailing action as the other switch functions.
 */
package cz.callario.driver.ui.main.dailypickup

import io.reactivex.Observable
import io.reactivex.functions.Function
import org.telnebex.ext.takeUntilViewStopped
import org.telnebex.state.StateStore
import org.telnebex.state.model.Action
import org.telnebex.view.events.ViewStarted

internal class DailyPickupSwitchFunction(
  private val allEvents: Observable<Action>,
  @Suppress("UNUSED_PARAMETER") private val store: StateStore<*>,
  private val transformer: DailyPickupTransformer
) : Function<ViewStarted, Observable<Action>> {

  override fun apply(it: ViewStarted): Observable<Action> {
    // Results still loading or lacking a valid pickup are dropped by DailyPickupResultPredicate,
    // so DailyPickupInfoMapper sees only finished, valid results.
    return transformer.presenter
        .dailyPickups
        .observeSingle(transformer.presenter.dailyPickupKey)
        .filter(DailyPickupResultPredicate)
        .map(DailyPickupInfoMapper)
        .cast(Action::class.java)
        .run {
          // When terminateViewStopped is false, the stream is left as it is and stays subscribed
          // until switchMap replaces it on the next ViewStarted or the output is disposed.
          if (transformer.terminateViewStopped) takeUntilViewStopped(allEvents) else this
        }
        .run {
          if (transformer.endWithValue != null) concatWith(Observable.just(transformer.endWithValue)) else this
        }
  }
}
