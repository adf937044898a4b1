/*
 * Turns each ViewStarted event into a stream of Actions built from the presenter's network-state
 * updates, mapped through PrintPresenterObserveNetworkState11. Flags read from outer decide
 * whether the stream ends when the view stops and whether a final value is appended.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import io.reactivex.Observable
import io.reactivex.functions.Function

import org.telnebex.ext.takeUntilViewStopped
import org.telnebex.state.StateStore
import org.telnebex.state.model.Action
import org.telnebex.view.events.ViewStarted

class PrintPresenterViewStartedTransformerFunction(
        private val allEvents: Observable<Action>,
        private val store: StateStore<*>,
        private val outer: PrintPresenterViewStartedTransformer1
) : Function<ViewStarted, Observable<Action>>{
    override fun apply(it: ViewStarted): Observable<Action> {
        // The view-stop cut comes before concatWith, so when both apply, endWithValue is still
        // emitted once the view stops.
        val observable = outer.presenter.networkService.observeNetworkState()
                .map(PrintPresenterObserveNetworkState11)
                .cast(Action::class.java).let { stream ->
            if (outer.terminateViewStopped) stream.takeUntilViewStopped(allEvents) else stream
        }.let { stream ->
            outer.endWithValue?.let { value -> stream.concatWith(Observable.just(value)) } ?: stream
        }
        return observable
    }
}
