/*
 * Turns each ResetViewModelEvent into one new ResetViewModelAction, after logging it. The event's
 * contents are not read.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

import org.telnebex.state.StateStore
import org.telnebex.state.model.Action

import timber.log.Timber

class ResetViewModelMapper(
    private val allEvents: Observable<Action>,
    private val store: StateStore<*>,
    val transformer: ResetViewModelTransformer
) : Function<ResetViewModelEvent, ObservableSource<out Action>> {

    override fun apply(t: ResetViewModelEvent): ObservableSource<out Action> {
        Timber.i("onResetViewModel")
        // Exactly one action is emitted for each event, and then the inner observable completes.
        return Observable.just(
            ResetViewModelAction()
        )
    }
}
