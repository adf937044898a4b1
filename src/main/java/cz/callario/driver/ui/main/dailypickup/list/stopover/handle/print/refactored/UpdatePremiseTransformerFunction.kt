/*
 * Maps each UpdatePremise action to an empty Observable, so the flatMap in
 * UpdatePremiseTransformer emits no follow-up action for it.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

import org.telnebex.state.StateStore
import org.telnebex.state.model.Action

// UpdatePremise Rx action
class UpdatePremiseTransformerFunction(
    private val allEvents: Observable<Action>,
    private val stateStore: StateStore<*>,
    private val transformer: UpdatePremiseTransformer
) : Function<UpdatePremise, ObservableSource<out Action>> {
    override fun apply(premise: UpdatePremise): Observable<out Action> {
        return Observable.empty()
    }
}
