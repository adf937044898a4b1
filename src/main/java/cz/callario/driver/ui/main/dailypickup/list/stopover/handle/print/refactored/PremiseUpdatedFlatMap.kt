/*
 * Logs a failed premise sync event for each UpdatePremise action that passes PremiseLogFilter,
 * then emits an EmptyAction. A premise the filter rejects produces no action at all.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import kotlinx.coroutines.runBlocking
import cz.callario.driver.datamodel.persisted.remote.Event
import cz.callario.driver.logger.domain.usecase.LogPremiseSyncEventUseCase
import org.telnebex.state.StateStore
import org.telnebex.state.model.Action

class PremiseUpdatedFlatMap(
        private val allEvents: Observable<Action>,
        private val store: StateStore<*>,
        private val presenter: PrintPresenter
) : Function<UpdatePremise, ObservableSource<out Action>> {

    override fun apply(premise: UpdatePremise): Observable<out Action> {

        // runBlocking holds the delivering thread until the suspending use case returns. The let
        // call then ignores that result and always yields EmptyAction.
        return Observable.just(premise).filter(PremiseLogFilter).flatMap { act -> runBlocking {
            presenter.logPremiseSyncEventUseCase(LogPremiseSyncEventUseCase.Params(Event.RESULT_FAIL, act.premise,true)) }
                    .let {
                        Observable.just(EmptyAction())
                    }
        }
    }
}
