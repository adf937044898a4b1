/*
 * Wraps each Long from an RxJava stream, unchanged, into an UpdateIncomeCashNumber, logging an
 * info line per value.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import io.reactivex.functions.Function

import timber.log.Timber

internal object IncomeCashNumberMapper : Function<Long, UpdateIncomeCashNumber> {
    override fun apply(it: Long): UpdateIncomeCashNumber {
        Timber.i("observeIncomeCashNumber")
        return UpdateIncomeCashNumber(
            number = it
        )
    }
}
