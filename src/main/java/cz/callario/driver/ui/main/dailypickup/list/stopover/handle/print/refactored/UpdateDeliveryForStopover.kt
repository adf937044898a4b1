package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import org.telnebex.state.model.Action

/**
 * Stores the tab's current delivery again.
 */
class UpdateDeliveryForStopover : Action
