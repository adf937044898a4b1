package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import org.telnebex.state.model.Action

/**
 * After a submit: the driver's document numbers are raised once, and the delivery-handled dialog shows.
 */
class IncreaseDriverNumber : Action
