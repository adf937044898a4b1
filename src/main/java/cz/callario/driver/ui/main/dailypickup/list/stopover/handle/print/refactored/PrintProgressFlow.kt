/*
 * Supplies the print delegate's Boolean in-progress flow as a no-argument function, read through
 * the presenter on each call.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import kotlinx.coroutines.flow.Flow

internal class PrintProgressFlow(
    private val presenter: PrintPresenter
) : Function0<Flow<Boolean>> {

    override fun invoke(): Flow<Boolean> {
        return this.presenter.printSlovakiaDelegate.printInProgress
    }

}
