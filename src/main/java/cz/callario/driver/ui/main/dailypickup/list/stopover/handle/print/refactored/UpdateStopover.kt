/*
 * Action carrying an optional Stopover, which is null when built with no argument.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import cz.callario.driver.datamodel.persisted.remote.dailypickup.Stopover
import org.telnebex.state.model.Action

data class UpdateStopover(
      val stopover: Stopover? = null
) : Action
