/*
 * Supplies, for each ViewStarted, the actions built from the TYPE_INCOME_INVOICE receipt number:
 * every value from the presenter's receipt numbers is mapped by IncomeInvoiceNumberMapper and cast
 * to Action. Optional view-stop termination and a closing action are added in that order, so the
 * closing action comes after the stop.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import cz.callario.driver.datamodel.persisted.ReceiptNumber

import io.reactivex.Observable
import io.reactivex.functions.Function

import org.telnebex.ext.takeUntilViewStopped
import org.telnebex.state.StateStore
import org.telnebex.state.model.Action
import org.telnebex.view.events.ViewStarted

/**
 * Maps updates of the income invoice receipt number to actions for one ViewStarted event.
 */
internal class ObserveIncomeInvoiceNumberTransformerInner(
    private val allEvents: Observable<Action>,
    private val store: StateStore<*>,
    private val transformer: ObserveIncomeInvoiceNumberTransformer
) : Function<ViewStarted, Observable<Action>> {
  /**
   * Called by switchMap in ObserveIncomeInvoiceNumberTransformer. The returned stream is dropped
   * once the next ViewStarted arrives, and a closing action not yet emitted is lost then.
   */
  override fun apply(it: ViewStarted): Observable<Action> {
    @Suppress("UNCHECKED_CAST")
    var action = transformer.presenter.receiptNumbers
        .observeReceiptNumber(ReceiptNumber.TYPE_INCOME_INVOICE)
        .map(IncomeInvoiceNumberMapper)
        .cast(Action::class.java)
    // Without this the subscription outlives the view and keeps emitting after it stops.
    if (transformer.terminateViewStopped) {
      action = action.takeUntilViewStopped(allEvents)
    }
    // The end value is emitted only after the source completes; if the source never completes, it
    // is never emitted.
    if (transformer.endWithValue != null) {
      action = action.concatWith(Observable.just(transformer.endWithValue))
    }
    return action
  }
}
