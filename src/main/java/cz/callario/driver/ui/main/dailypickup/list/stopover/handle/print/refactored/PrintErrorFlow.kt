/*
 * Supplies the print delegate's nullable error flow as a no-argument function, read through the
 * presenter on each call.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import kotlinx.coroutines.flow.Flow

internal class PrintErrorFlow(
    private val presenter: PrintPresenter
) : Function0<Flow<Exception?>> {

    override fun invoke(): Flow<Exception?> {
        return this.presenter.printSlovakiaDelegate.printError
    }

}
