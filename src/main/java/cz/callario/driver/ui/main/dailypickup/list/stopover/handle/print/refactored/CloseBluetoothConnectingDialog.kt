/*
 * Stateless UI event with no fields, visible only within its module.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import org.telnebex.view.model.UiEvent

internal class CloseBluetoothConnectingDialog : UiEvent
