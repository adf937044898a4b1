/*
 * An Action that carries an isHandled flag, which defaults to false when omitted.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.sell

import org.telnebex.presenter.model.Action

internal data class UpdateIsHandled(val isHandled: Boolean = false) : Action
