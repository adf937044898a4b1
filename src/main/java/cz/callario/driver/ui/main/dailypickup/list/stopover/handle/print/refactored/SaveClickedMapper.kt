/*
 * Turns one OnSaveClicked into at most one action. It reads the delivery from the presenter of the
 * SaveClickedTransformer it was given, keeps it only if DeliverySaveFilter accepts it as a
 * predicate, and maps what passes with DeliverySaveToAction.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import org.telnebex.state.StateStore
import org.telnebex.state.model.Action
import timber.log.Timber

class SaveClickedMapper(
        private val allEvents: Observable<Action>,
        private val store: StateStore<Any>,
        private val outer: SaveClickedTransformer
) : Function<OnSaveClicked, ObservableSource<out Action>> {

    /**
     * The delivery must already be set in the presenter's state; otherwise the !! throws
     * NullPointerException before any stream is built.
     */
    override fun apply(clicked: OnSaveClicked): Observable<out Action> {
        Timber.i("onSaveClicked")
        // The delivery is captured once, when the click is handled. If DeliverySaveFilter
        // rejects it, nothing is emitted and the click has no effect.
        return Observable.just(outer.presenter.currentState.delivery!!)
            .filter(DeliverySaveFilter)
            .map(DeliverySaveToAction)
    }

}
