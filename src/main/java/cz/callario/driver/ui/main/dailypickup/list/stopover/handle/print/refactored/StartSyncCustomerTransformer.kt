package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import io.reactivex.Observable

import org.telnebex.state.StateStore
import org.telnebex.state.model.Action

// StartSyncCustomer Rx action
class StartSyncCustomerTransformer(val presenter: PrintPresenter) : (Observable<Action>, StateStore<*>) -> Observable<Action> {
    /**
     * Runs once at setup; the currentState check is not repeated per event. Only StartSyncCustomer
     * actions pass, and flatMap allows several customer syncs at once.
     */
    override fun invoke(allEvents: Observable<Action>, stateStore: StateStore<*>): Observable<Action> {
        // Filter the Observable to only emit events that are of type StartSyncCustomer
        val filteredEvents = allEvents.ofType(StartSyncCustomer::class.java)

        // Fail when the store holds no state
        when (val currentSubState = stateStore.currentState) {
            is Any -> currentSubState
            else -> throw IllegalStateException("Invalid StateStore type cast")
        }

        // Flatten the Observable into a single Observable of one type
        return filteredEvents.flatMap(StartSyncCustomerTransformerFunction(allEvents, stateStore, this))
    }
}
