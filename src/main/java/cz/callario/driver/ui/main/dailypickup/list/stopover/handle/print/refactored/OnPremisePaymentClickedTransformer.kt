package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import io.reactivex.Observable

import org.telnebex.state.StateStore
import org.telnebex.state.model.Action

// OnPremisePaymentClicked Rx action
class OnPremisePaymentClickedTransformer(val presenter: PrintPresenter) :  (Observable<Action>, StateStore<*>) -> Observable<Action>  {
    /**
     * Runs once at setup, so currentState is checked then. Only OnPremisePaymentClicked actions go
     * on, each handled by a function that reads the presenter's current state when the click
     * arrives.
     */
    override fun invoke(allEvents: Observable<Action>, stateStore: StateStore<*>): Observable<Action> {
        // Filter the Observable to only emit events that are of type OnPremisePaymentClicked
        val filteredEvents = allEvents.ofType(OnPremisePaymentClicked::class.java)

        // Fail when the store holds no state
        when (val currentSubState = stateStore.currentState) {
            is Any -> currentSubState
            else -> throw IllegalStateException("Invalid StateStore type cast")
        }

        // Flatten the Observable into a single Observable of one type
        return filteredEvents.flatMap(OnPremisePaymentClickedTransformerFunction(allEvents, stateStore, this))
    }
}
