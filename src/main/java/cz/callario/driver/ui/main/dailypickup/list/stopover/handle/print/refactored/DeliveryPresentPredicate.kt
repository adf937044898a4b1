/*
 * RxJava predicate that lets through only print UI models whose delivery is non-null.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import io.reactivex.functions.Predicate

internal object DeliveryPresentPredicate : Predicate<PrintUiModel> {

    override fun test(model: PrintUiModel): Boolean = model.delivery != null
}
