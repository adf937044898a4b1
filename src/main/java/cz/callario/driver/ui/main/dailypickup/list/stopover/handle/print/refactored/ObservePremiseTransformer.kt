package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import cz.callario.driver.model.net.model.NetworkState
import io.reactivex.Observable
import org.telnebex.ext.takeUntilViewStopped
import org.telnebex.state.StateStore
import org.telnebex.state.model.Action
import org.telnebex.view.events.ViewStarted
import timber.log.Timber

/**
 * On each ViewStarted, emits either a premise sync request or a premise update for every live
 * stopover that passes PremiseResultFilter.
 */
class ObservePremiseTransformer(private val terminateViewStopped: Boolean,
                             private val endWithValue: Action?,
                             private val presenter: PrintPresenter) : (Observable<Action>, StateStore<*>) -> Observable<Action> {

    override fun invoke(stream: Observable<Action>,
                        store: StateStore<*>): Observable<Action> {
        if (store.currentState !is Any) throw IllegalStateException("Invalid StateStore type cast")

        return stream.ofType(ViewStarted::class.java)
            .switchMap {

                var obs = presenter
                    .deliverySession
                    .observeLiveStopover()
                    .filter(PremiseResultFilter)
                    .map {
                        Timber.i("observePremise")
                        // Sync is requested once, while the network is not DISCONNECTED and the
                        // premise has not been synced yet; otherwise the local copy is used.
                        if (presenter.currentState.networkState != NetworkState.DISCONNECTED
                            && !presenter.currentState.premiseWasSynced && !presenter.currentState.syncTriggered){
                            // A missing result or premise sends -1 as the server id instead of
                            // failing.
                            StartSyncPremise(it.result?.premise?.serverId ?: -1L)
                        } else {
                            Timber.i("LOG update premise")
                            // The premise is copied out of Realm so the action holds a detached
                            // object that stays readable after the Realm instance moves on.
                            UpdatePremise(it.realm.copyFromRealm(it.result?.premise), true)
                        }
                    }
                    .cast(Action::class.java)

                if (terminateViewStopped) {
                    obs = obs.takeUntilViewStopped(stream)
                }

                endWithValue?.let { obs = obs.concatWith(Observable.just(it)) }
                obs
            }
    }
}
