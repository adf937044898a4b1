/*
 * Plain Kotlin filter that keeps print UI models whose showBluetoothConnectingDialog flag is true.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

internal object ShowBluetoothConnectingFilter : (PrintUiModel) -> Boolean {

    override fun invoke(model: PrintUiModel): Boolean = model.showBluetoothConnectingDialog
}
