package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import io.reactivex.Observable

import org.telnebex.state.StateStore
import org.telnebex.state.model.Action

// UpdatePremise Rx action
class UpdatePremiseTransformer(val presenter: PrintPresenter) : (Observable<Action>, StateStore<*>) -> Observable<Action> {
    /**
     * Called once when the store wires the pipeline, so the state check runs at subscription
     * setup, not per event. Only UpdatePremise actions reach the function; every other action is
     * dropped here.
     */
    override fun invoke(allEvents: Observable<Action>, stateStore: StateStore<*>): Observable<Action> {
        // Filter the Observable to only emit events that are of type UpdatePremise
        val filteredEvents = allEvents.ofType(UpdatePremise::class.java)

        // Fail when the store holds no state
        when (val currentSubState = stateStore.currentState) {
            is Any -> currentSubState
            else -> throw IllegalStateException("Invalid StateStore type cast")
        }

        // Flatten the Observable into a single Observable of one type
        return filteredEvents.flatMap(UpdatePremiseTransformerFunction(allEvents, stateStore, this))
    }
}
