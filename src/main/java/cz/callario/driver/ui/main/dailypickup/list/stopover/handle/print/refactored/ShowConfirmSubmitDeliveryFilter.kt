/*
 * Plain Kotlin filter that keeps print UI models whose showConfirmSubmitDeliveryDialog flag is
 * true.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

internal object ShowConfirmSubmitDeliveryFilter : (PrintUiModel) -> Boolean {

    override fun invoke(model: PrintUiModel): Boolean = model.showConfirmSubmitDeliveryDialog
}
