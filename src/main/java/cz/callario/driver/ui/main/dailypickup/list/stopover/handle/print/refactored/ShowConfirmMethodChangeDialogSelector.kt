/*
 * Reads the showConfirmMethodChangeDialog flag from a PrintUiModel as a plain function.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

object ShowConfirmMethodChangeDialogSelector : (PrintUiModel) -> Boolean {

    override fun invoke(it: PrintUiModel): Boolean = it.showConfirmMethodChangeDialog
}
