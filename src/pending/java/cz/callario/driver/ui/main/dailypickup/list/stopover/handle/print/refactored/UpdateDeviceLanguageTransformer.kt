/*
 * Reports the system language to the action pipeline each time the view starts, as a single
 * UpdateCurrentDeviceLanguage built from presenter.localizator.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import io.reactivex.Observable
import org.telnebex.ext.takeUntilViewStopped
import org.telnebex.state.StateStore
import org.telnebex.state.model.Action
import org.telnebex.view.events.ViewStarted
import timber.log.Timber

class UpdateDeviceLanguageTransformer(private val terminateViewStopped: Boolean,
                             private val endWithValue: Action?,
                             private val presenter: PrintPresenter) : (Observable<Action>, StateStore<*>) -> Observable<Action> {

    override fun invoke(stream: Observable<Action>,
                        store: StateStore<*>): Observable<Action> {
        if (store.currentState !is Any) throw IllegalStateException("Invalid StateStore type cast")

        return stream.ofType(ViewStarted::class.java)
            .switchMap {
                Timber.i("updateCurrentDeviceLanguage")
                // The language is read inside switchMap, so every ViewStarted captures the current
                // system setting rather than one fixed at construction.
                var obs = Observable.just(UpdateCurrentDeviceLanguage(presenter.localizator.getSystemLanguage()))
                    .cast(Action::class.java)

                if (terminateViewStopped) {
                    obs = obs.takeUntilViewStopped(stream)
                }

                // The one-item source completes at once, so endWithValue, when set, follows
                // immediately after the language update.
                endWithValue?.let { obs = obs.concatWith(Observable.just(it)) }
                obs
            }
    }
}
