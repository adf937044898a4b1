/*
 * After each ViewStarted, watches the presenter's undelivered pending syncs for RESOURCE_DELIVERY
 * and converts them into update actions. Emissions rejected by UndeliveredSyncsNotInProgressFilter
 * are skipped. The view-stop cutoff and the trailing action follow the same flags as the sibling
 * switch functions.
 */
package cz.callario.driver.ui.main.dailypickup

import cz.callario.driver.datamodel.persisted.PendingSync
import io.reactivex.Observable
import io.reactivex.functions.Function
import org.telnebex.ext.takeUntilViewStopped
import org.telnebex.state.StateStore
import org.telnebex.state.model.Action
import org.telnebex.view.events.ViewStarted

internal class PendingSyncSwitchFunction(
  private val allEvents: Observable<Action>,
  @Suppress("UNUSED_PARAMETER") private val store: StateStore<*>,
  private val transformer: PendingSyncTransformer
) : Function<ViewStarted, Observable<Action>> {

  override fun apply(it: ViewStarted): Observable<Action> {
    // Only the RESOURCE_DELIVERY kind of pending sync is observed, and the filter runs before the
    // mapper, so rejected emissions never produce an update.
    return transformer.presenter
        .pendingSync
        .observeAllUndelivered(PendingSync.RESOURCE_DELIVERY)
        .filter(UndeliveredSyncsNotInProgressFilter)
        .map(UndeliveredSyncsToUpdateMapper)
        .cast(Action::class.java)
        .run {
          if (transformer.terminateViewStopped) takeUntilViewStopped(allEvents) else this
        }
        .run {
          if (transformer.endWithValue != null) concatWith(Observable.just(transformer.endWithValue)) else this
        }
  }
}
