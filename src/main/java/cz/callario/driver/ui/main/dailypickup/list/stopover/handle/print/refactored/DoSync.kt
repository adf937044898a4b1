package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import org.telnebex.state.model.Action

/**
 * Starts the premise, user configuration and customer syncs of the print tab together.
 */
class DoSync : Action
