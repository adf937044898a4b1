package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import cz.callario.driver.datamodel.persisted.remote.Premise
import org.telnebex.state.model.Action

/**
 * The premise was updated from the server: printing stops and the tab takes the new premise.
 */
data class OnPremiseUpdated(val premise: Premise?) : Action
