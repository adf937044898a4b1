/*
 * Suspends while the print fragment's presenter adds the driver's signature, delegating entirely
 * to that one call.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

internal class AddDriversSignatureAction(private val printFragment: PrintFragment) {

    suspend fun perform() {
        printFragment.presenter.addDriversSignature()
    }
}
