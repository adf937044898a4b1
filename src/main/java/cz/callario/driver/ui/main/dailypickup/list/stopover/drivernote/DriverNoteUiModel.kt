/*
 * Holds the displayed note and whether the view should close.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.drivernote

data class DriverNoteUiModel(
        val isDismissed: Boolean = false,
        val driversNote: String? = null
)
