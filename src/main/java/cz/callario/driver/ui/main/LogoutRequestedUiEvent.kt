/*
 * Singleton UI event MainActivity dispatches when the logout menu item is chosen.
 */
package cz.callario.driver.ui.main

import org.telnebex.view.model.UiEvent

object LogoutRequestedUiEvent : UiEvent
