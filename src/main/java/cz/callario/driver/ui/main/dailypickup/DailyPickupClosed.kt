package cz.callario.driver.ui.main.dailypickup

import org.telnebex.state.model.Action

/**
 * Action emitted once the daily pickup has been closed; it carries no data.
 */
class DailyPickupClosed : Action
