/*
 * Action carrying one premise, which the type allows to be null.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.sell.newsell

import cz.callario.driver.datamodel.persisted.remote.Premise
import org.telnebex.state.model.Action

data class UpdatePremise(val premise: Premise?) : Action
