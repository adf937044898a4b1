/*
 * Singleton UiEvent with no payload that signals a login was requested.
 */
package cz.callario.driver.ui.main.login

import org.telnebex.view.model.UiEvent

object LoginRequestedEvent : UiEvent
