/*
 * Decides, on each ViewStarted, between requesting a user configuration sync and observing the
 * saved configuration. While the network is not DISCONNECTED and the configuration is not yet
 * synced, one StartSyncUserConfiguration is emitted. Otherwise every value from
 * sessionConfig.observeConfiguration passes through UserConfigurationToUpdate.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import cz.callario.driver.model.net.model.NetworkState
import cz.callario.driver.model.session.SessionConfig
import io.reactivex.Observable
import org.telnebex.ext.takeUntilViewStopped
import org.telnebex.state.StateStore
import org.telnebex.state.model.Action
import org.telnebex.view.events.ViewStarted

class ObserveUserConfigurationTransformer(private val terminateViewStopped: Boolean,
                             private val endWithValue: Action?,
                             private val presenter: PrintPresenter) : (Observable<Action>, StateStore<*>) -> Observable<Action> {

    override fun invoke(stream: Observable<Action>,
                        store: StateStore<*>): Observable<Action> {
        if (store.currentState !is Any) throw IllegalStateException("Invalid StateStore type cast")

        return stream.ofType(ViewStarted::class.java)
            .switchMap {
                // The state is read once per ViewStarted, so a sync that completes later shows no
                // configuration until the view starts again.
                var obs: Observable<out Any> =
                    if (presenter.currentState.networkState != NetworkState.DISCONNECTED
                        && !presenter.currentState.userConfigurationWasSynced){
                        Observable.just(StartSyncUserConfiguration())
                    } else {
                        presenter.sessionConfig.observeConfiguration()
                            .map(UserConfigurationToUpdate)
                    }

                // The two branches differ in element type, and cast unifies them as Action,
                // failing with an error on any non-Action item.
                var dbObs = obs.cast(Action::class.java)

                if (terminateViewStopped) {
                    dbObs = dbObs.takeUntilViewStopped(stream)
                }

                endWithValue?.let { dbObs = dbObs.concatWith(Observable.just(it)) }
                dbObs
            }
    }
}
