/*
 * Expands each emitted boolean, whatever its value, into two actions in order:
 * AfterUpdateSubmitDelivery(false) first, then UpdateReceiptNumbersInDelivery, then completion.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import io.reactivex.Observable
import io.reactivex.functions.Function
import org.telnebex.state.model.Action

internal object SubmitCheckToActions : Function<Boolean, Observable<Action>> {
    override fun apply(it: Boolean): Observable<Action> {
        return Observable.just(
            AfterUpdateSubmitDelivery(false),
            UpdateReceiptNumbersInDelivery()
        )
    }
}
