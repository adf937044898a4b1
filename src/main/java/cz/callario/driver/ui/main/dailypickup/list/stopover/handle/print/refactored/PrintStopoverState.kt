package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

/**
 * The state the print presenter's store holds.
 */
typealias PrintStopoverState = PrintUiModel
