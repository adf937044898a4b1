/*
 * Action that carries new driver note text, which is never null here.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.exception

import org.telnebex.presenter.model.Action

data class UpdateDriverNote(val driverNote: String) : Action
