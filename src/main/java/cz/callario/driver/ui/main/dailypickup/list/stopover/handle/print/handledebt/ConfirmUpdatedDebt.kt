package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.handledebt

import org.telnebex.state.model.Action

/**
 * Action marking the paid debt as written into the delivery.
 */
class ConfirmUpdatedDebt : Action
