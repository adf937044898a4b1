/*
 * Maps the action stream to pending-sync updates. Each ViewStarted launches
 * PendingSyncSwitchFunction, and switchMap cancels the prior run, so the output reflects only the
 * newest view start.
 */
package cz.callario.driver.ui.main.dailypickup

import io.reactivex.Observable
import org.telnebex.state.StateStore
import org.telnebex.state.model.Action
import org.telnebex.view.events.ViewStarted

internal class PendingSyncTransformer(
  val terminateViewStopped: Boolean,
  val endWithValue: Action?,
  val presenter: DailyPickupPresenter
) : (Observable<Action>, StateStore<*>) -> Observable<Action> {

  override fun invoke(
    stream: Observable<Action>,
    store: StateStore<*>
  ): Observable<Action> {

    if (store.currentState !is Any) throw IllegalStateException("Invalid StateStore type cast")

    return stream.ofType(ViewStarted::class.java)
        .switchMap(PendingSyncSwitchFunction(stream, store, this))
  }
}
