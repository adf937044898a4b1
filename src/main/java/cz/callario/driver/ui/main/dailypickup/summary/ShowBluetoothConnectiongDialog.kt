package cz.callario.driver.ui.main.dailypickup.summary

import org.telnebex.state.model.Action

/**
 * Denotes whether the dialog asking the user to connect to the printer should be shown.
 */
data class ShowBluetoothConnectiongDialog(val show: Boolean) : Action
