/*
 * Singleton UiEvent with no payload that signals the permission state changed.
 */
package cz.callario.driver.ui.main.login

import org.telnebex.view.model.UiEvent

object PermissionsChangedEvent : UiEvent
