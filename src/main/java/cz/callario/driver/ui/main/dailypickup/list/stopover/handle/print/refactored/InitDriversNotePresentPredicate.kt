/*
 * RxJava predicate that lets through only print UI models whose initDriversNote is non-null.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import io.reactivex.functions.Predicate

internal object InitDriversNotePresentPredicate : Predicate<PrintUiModel> {

    override fun test(model: PrintUiModel): Boolean = model.initDriversNote != null
}
