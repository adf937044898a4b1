/*
 * Action holding one Boolean, show; data class gives value equality.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import org.telnebex.state.model.Action

data class ShowBluetoothConnectiongDialog(val show: Boolean): Action
