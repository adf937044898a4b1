/*
 * Carries no fields and is a plain class implementing UiEvent, so two instances are equal only if
 * they are the same object.
 */
package cz.callario.driver.ui.main.dailypickup.summary

import org.telnebex.view.model.UiEvent

class CloseBluetoothConnectingDialog : UiEvent
