/*
 * Singleton UiEvent with no payload that signals the error dialog was dismissed.
 */
package cz.callario.driver.ui.main.login

import org.telnebex.view.model.UiEvent

object ErrorDialogDismissed : UiEvent
