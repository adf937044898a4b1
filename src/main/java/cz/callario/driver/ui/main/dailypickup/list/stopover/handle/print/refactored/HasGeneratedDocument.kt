/*
 * RxJava predicate that keeps only wrappers with a non-null value, so a later
 * GeneratedDocumentUnwrapper step cannot throw.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import cz.callario.driver.model.printing.datamodel.PrintDocument

import io.reactivex.functions.Predicate

import org.telnebex.view.util.NullableValue

object HasGeneratedDocument : Predicate<NullableValue<PrintDocument>> {

    override fun test(it: NullableValue<PrintDocument>): Boolean = it.value != null
}
