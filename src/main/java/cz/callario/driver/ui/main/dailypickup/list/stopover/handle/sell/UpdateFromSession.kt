/*
 * An Action that carries the session's sells, which may be null.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.sell

import cz.callario.driver.datamodel.persisted.remote.dailypickup.Deal

import org.telnebex.presenter.model.Action

data class UpdateFromSession(val sells: List<Deal>?) : Action
