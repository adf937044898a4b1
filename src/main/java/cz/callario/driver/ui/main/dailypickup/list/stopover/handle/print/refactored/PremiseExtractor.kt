/*
 * RxJava mapping function that returns the model's premise and throws IllegalStateException when
 * it is null; PremisePresentPredicate tests that same condition.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import cz.callario.driver.datamodel.persisted.remote.Premise

import io.reactivex.functions.Function

internal object PremiseExtractor : Function<PrintUiModel, Premise> {

    override fun apply(model: PrintUiModel): Premise = checkNotNull(model.premise)
}
