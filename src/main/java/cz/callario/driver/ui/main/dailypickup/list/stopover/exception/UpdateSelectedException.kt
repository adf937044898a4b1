/*
 * Action that carries a chosen exception, which is never null here.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.exception

import org.telnebex.presenter.model.Action

data class UpdateSelectedException(val selectedException: String) : Action
