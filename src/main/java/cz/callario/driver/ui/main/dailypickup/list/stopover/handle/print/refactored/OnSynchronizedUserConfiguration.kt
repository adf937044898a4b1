package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import org.telnebex.state.model.Action

/**
 * The user configuration sync started by DoSync is done.
 */
class OnSynchronizedUserConfiguration : Action
