/*
 * An Action that carries a premise, which may be null, for the presenter to apply.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.sell

import cz.callario.driver.datamodel.persisted.remote.Premise

import org.telnebex.presenter.model.Action

data class UpdatePremise(val premise: Premise?) : Action
