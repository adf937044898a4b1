/*
 * Unwraps a NullableValue into its PrintDocument, for use as an RxJava mapping step.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import cz.callario.driver.model.printing.datamodel.PrintDocument

import io.reactivex.functions.Function

import org.telnebex.view.util.NullableValue

object GeneratedDocumentUnwrapper : Function<NullableValue<PrintDocument>, PrintDocument> {
    /**
     * checkNotNull throws IllegalStateException on an empty wrapper, so run HasGeneratedDocument
     * before this step.
     */
    override fun apply(t: NullableValue<PrintDocument>) = checkNotNull(t.value)
}
