/*
 * Action carrying an optional Premise and a logToDispecer flag; with no arguments it holds null
 * and false.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import cz.callario.driver.datamodel.persisted.remote.Premise
import org.telnebex.state.model.Action

data class UpdatePremise(
      val premise: Premise? = null,
      val logToDispecer: Boolean = false
) : Action
