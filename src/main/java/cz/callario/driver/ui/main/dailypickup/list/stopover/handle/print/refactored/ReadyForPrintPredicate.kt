/*
 * Passes a PrintUiModel only once its stopover, sessionConfiguration and delivery are all
 * non-null.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import io.reactivex.functions.Predicate

object ReadyForPrintPredicate : Predicate<PrintUiModel> {
    override fun test(it: PrintUiModel) = it.stopover != null && it.sessionConfiguration != null && it.delivery != null
}
