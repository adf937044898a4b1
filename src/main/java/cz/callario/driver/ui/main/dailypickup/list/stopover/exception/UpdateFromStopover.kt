/*
 * Action that carries the exception and the note together; either may be null.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.exception

import org.telnebex.presenter.model.Action

data class UpdateFromStopover(
      val selectedException: String?,
      val driversNote: String?
) : Action
