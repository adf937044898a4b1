/*
 * Handles TimeoutDialogClosed by clearing the throwable held by the presenter's sync service.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import org.telnebex.state.StateStore
import org.telnebex.state.model.Action

class TimeoutDialogClosedFlatMapper(
        private val allEvents: Observable<Action>,
        private val store: StateStore<*>,
        val presenter: PrintPresenter) : Function<TimeoutDialogClosed, ObservableSource<out Action>> {

    /**
     * No follow-up action is appended here; the stream carries whatever clearThrowableRx yields.
     */
    override fun apply(action: TimeoutDialogClosed): Observable<out Action> =
            presenter.syncService.clearThrowableRx()
                    .toObservable()
}
