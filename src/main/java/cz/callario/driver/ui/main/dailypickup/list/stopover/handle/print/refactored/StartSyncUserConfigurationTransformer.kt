package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import io.reactivex.Observable

import org.telnebex.state.StateStore
import org.telnebex.state.model.Action

class StartSyncUserConfigurationTransformer(val presenter: PrintPresenter) : (Observable<Action>, StateStore<*>) -> Observable<Action> {
    /**
     * Runs once at setup; currentState is checked then, not per event. Only
     * StartSyncUserConfiguration actions pass, and flatMap allows overlapping syncs.
     */
    override fun invoke(allEvents: Observable<Action>, stateStore: StateStore<*>): Observable<Action> {
        // Filter the Observable to only emit events that are of type StartSyncUserConfiguration
        val filteredEvents = allEvents.ofType(StartSyncUserConfiguration::class.java)

        // Fail when the store holds no state
        when (val currentSubState = stateStore.currentState) {
            is Any -> currentSubState
            else -> throw IllegalStateException("Invalid StateStore type cast")
        }

        // Flatten the Observable into a single Observable of one type
        return filteredEvents.flatMap(StartSyncUserConfigurationTransformerFunction(allEvents, stateStore, this))
    }
}
