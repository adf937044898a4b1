/*
 * Handles each CompleteHandle action by choosing, at most once per presenter flag, a receipt type
 * from the current delivery, then raising that receipt number before emitting an EmptyAction. The
 * choice is made under a lock on the presenter, while the receipt number is raised outside it.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import cz.callario.driver.datamodel.persisted.ReceiptNumber
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import org.telnebex.state.StateStore
import org.telnebex.state.model.Action
import timber.log.Timber

class CompleteHandleFlatMapper(
        private val allEvents: Observable<Action>,
        private val store: StateStore<*>,
        val transformer: CompleteHandleTransformer) : Function<CompleteHandle, ObservableSource<out Action>> {

    override fun apply(handle: CompleteHandle): Observable<out Action> {
        Timber.i("increaseDriverNumber")

        // Locking on the presenter makes the check and set of driverNumberWasIncremented one step,
        // so two CompleteHandle actions cannot both pick a receipt type.
        val receiptType: String? = synchronized(transformer.presenter) {
            Timber.d("sync block start")
            transformer.presenter.run {
                // A null delivery yields a null receiptType and leaves the flag unset.
                currentState.delivery?.let { delivery ->
                    if (!driverNumberWasIncremented) {
                        driverNumberWasIncremented = true
                        // The flag is set even when sells is empty, so a later call after sells
                        // are added returns null.
                        if (delivery.sells.isNotEmpty()) {
                            // For example, non-empty sells with sellInvoiced true give
                            // TYPE_INCOME_INVOICE.
                            if (delivery.sellInvoiced)
                                ReceiptNumber.TYPE_INCOME_INVOICE
                            else
                                ReceiptNumber.TYPE_INCOME_CASH
                        } else null
                    } else {
                        Timber.i("Driver receipt was incremented before")
                        null
                    }
                }
            }
                    .apply { Timber.d("sync block end") }
        }

        // With no receipt type the counter is skipped, but EmptyAction is still emitted.
        return if (receiptType != null)
            transformer.presenter.receiptNumbers.increaseReceiptNumber(receiptType)
                    .andThen(Observable.just(EmptyAction()))
        else
            Observable.just(EmptyAction())
    }
}
