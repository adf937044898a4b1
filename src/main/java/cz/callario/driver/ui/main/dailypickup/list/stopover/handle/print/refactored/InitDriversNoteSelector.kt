/*
 * RxJava mapping that pulls initDriversNote, which may be null, out of a PrintUiModel.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import io.reactivex.functions.Function

object InitDriversNoteSelector : Function<PrintUiModel, String?> {

    override fun apply(it: PrintUiModel): String? = it.initDriversNote
}
