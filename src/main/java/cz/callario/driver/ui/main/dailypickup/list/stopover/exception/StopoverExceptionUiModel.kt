/*
 * Immutable UI state for a stopover exception form; every field defaults to empty.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.exception

data class StopoverExceptionUiModel(
      val isDismissed: Boolean = false,
      val selectedException: String? = null,
      val driversNote: String? = null
)
