package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import org.telnebex.state.model.Action

/**
 * The delivery is ready for its documents to be printed.
 */
class StartPrintingForDelivery : Action
