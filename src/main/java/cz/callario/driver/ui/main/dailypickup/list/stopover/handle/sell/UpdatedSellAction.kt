/*
 * An Action that carries a single deal, which defaults to null when none is given.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.sell

import cz.callario.driver.datamodel.persisted.remote.dailypickup.Deal

import org.telnebex.presenter.model.Action

data class UpdatedSellAction(val deal: Deal? = null) : Action
