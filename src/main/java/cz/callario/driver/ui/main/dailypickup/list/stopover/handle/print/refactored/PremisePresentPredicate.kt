/*
 * RxJava predicate that lets through only print UI models that carry a premise, which is the
 * condition PremiseExtractor requires.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import io.reactivex.functions.Predicate

internal object PremisePresentPredicate : Predicate<PrintUiModel> {

    override fun test(model: PrintUiModel): Boolean = model.premise != null
}
