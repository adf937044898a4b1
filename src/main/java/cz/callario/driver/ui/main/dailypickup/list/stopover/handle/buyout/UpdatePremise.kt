/*
 * Action carrying a premise, which may be null and has no default.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.buyout

import cz.callario.driver.datamodel.persisted.remote.Premise

import org.telnebex.state.model.Action

data class UpdatePremise(val premise : Premise?) : Action
