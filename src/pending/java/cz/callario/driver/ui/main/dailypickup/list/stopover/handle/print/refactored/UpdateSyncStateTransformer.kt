package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import io.reactivex.Observable

import org.telnebex.state.StateStore
import org.telnebex.state.model.Action

// OnSyncStateUpdated RxAction
class UpdateSyncStateTransformer(val presenter: PrintPresenter) : (Observable<Action>, StateStore<*>) -> Observable<Action> {
    /**
     * Runs once at setup; currentState is checked then. Only UpdateSyncState actions pass, each
     * opening its own stopover subscription through flatMap.
     */
    override fun invoke(allEvents: Observable<Action>, stateStore: StateStore<*>): Observable<Action> {
        // Filter the Observable to only emit events that are of type UpdateSyncState
        val filteredEvents = allEvents.ofType(UpdateSyncState::class.java)

        // Fail when the store holds no state
        when (val currentSubState = stateStore.currentState) {
            is Any -> currentSubState
            else -> throw IllegalStateException("Invalid StateStore type cast")
        }

        // Flatten the Observable into a single Observable of one type
        return filteredEvents.flatMap(UpdateSyncStateTransformerFunction(allEvents, stateStore, this))
    }
}
