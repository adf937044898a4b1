package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import org.telnebex.state.model.Action

/**
 * The customer sync started by DoSync is done.
 */
class OnSynchronizedCustomers : Action
