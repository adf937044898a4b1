/*
 * An Action carrying a Premise, which may be null, compared by value.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.buyout.newbuyout

import cz.callario.driver.datamodel.persisted.remote.Premise

import org.telnebex.state.model.Action

data class UpdatePremise(val premise: Premise?): Action
