/*
 * Wraps each Long from an RxJava stream, unchanged, into an UpdateIncomeInvoiceNumber and logs an
 * info line for each value.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import io.reactivex.functions.Function

import timber.log.Timber

internal object IncomeInvoiceNumberMapper : Function<Long, UpdateIncomeInvoiceNumber> {
    override fun apply(it: Long): UpdateIncomeInvoiceNumber {
        Timber.i("observeIncomeInvoiceNumber")
        return UpdateIncomeInvoiceNumber(
            number = it
        )
    }
}
