package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import io.reactivex.Observable

import org.telnebex.state.StateStore
import org.telnebex.state.model.Action

// StartSyncPremise Rx action
class StartSyncPremiseTransformer(val presenter: PrintPresenter) : (Observable<Action>, StateStore<*>) -> Observable<Action> {
    /**
     * Runs once at setup; the currentState check happens then, not per event. Only
     * StartSyncPremise actions are passed on, and flatMap lets several syncs run at the same time.
     */
    override fun invoke(allEvents: Observable<Action>, stateStore: StateStore<*>): Observable<Action> {
        // Filter the Observable to only emit events that are of type StartSyncPremise
        val filteredEvents = allEvents.ofType(StartSyncPremise::class.java)

        // Fail when the store holds no state
        when (val currentSubState = stateStore.currentState) {
            is Any -> currentSubState
            else -> throw IllegalStateException("Invalid StateStore type cast")
        }

        // Flatten the Observable into a single Observable of one type
        return filteredEvents.flatMap(StartSyncPremiseTransformerFunction(allEvents, stateStore, this))
    }
}
