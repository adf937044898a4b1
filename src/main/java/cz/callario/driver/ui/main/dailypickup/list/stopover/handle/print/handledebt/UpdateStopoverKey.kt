/*
 * Action carrying a single stopover key, which may be null.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.handledebt

import org.telnebex.state.model.Action

data class UpdateStopoverKey(
    val stopoverKey: Long?
) : Action
