package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import cz.callario.driver.R
import cz.callario.driver.logger.system.views.LoggableButton
import kotlinx.coroutines.flow.collect

/** Enables/disables the Fiskal Pro print-copy button as [PrintPresenter.fiskalProCanPrintCopy] emits. */
internal suspend fun PrintFragment.collectFiskalProCanPrintCopy(): Unit = presenter.fiskalProCanPrintCopy.collect { canPrint ->
    view!!.findViewById<LoggableButton>(R.id.vPrintFiskalCopy).isEnabled = canPrint
}
