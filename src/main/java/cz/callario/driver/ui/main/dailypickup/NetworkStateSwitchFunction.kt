/*
 * Emits an action for every network state reported by the presenter's network service after each
 * ViewStarted. Each state is mapped through NetworkStateToUpdateMapper, then optionally cut off on
 * view stop and optionally followed by endWithValue.
 */
package cz.callario.driver.ui.main.dailypickup

import io.reactivex.Observable
import io.reactivex.functions.Function
import org.telnebex.ext.takeUntilViewStopped
import org.telnebex.state.StateStore
import org.telnebex.state.model.Action
import org.telnebex.view.events.ViewStarted

internal class NetworkStateSwitchFunction(
  private val allEvents: Observable<Action>,
  @Suppress("UNUSED_PARAMETER") private val store: StateStore<*>,
  private val transformer: NetworkStateTransformer
) : Function<ViewStarted, Observable<Action>> {

  override fun apply(it: ViewStarted): Observable<Action> {

    return transformer.presenter
        .networkService
        .observeNetworkState()
        .map(NetworkStateToUpdateMapper)
        .cast(Action::class.java)
        .run {
          if (transformer.terminateViewStopped) takeUntilViewStopped(allEvents) else this
        }
        .run {
          // The cutoff step runs before concatWith, so if it completes the stream, endWithValue is
          // still appended afterwards rather than being cut off with it.
          if (transformer.endWithValue != null) concatWith(Observable.just(transformer.endWithValue)) else this
        }
  }
}
