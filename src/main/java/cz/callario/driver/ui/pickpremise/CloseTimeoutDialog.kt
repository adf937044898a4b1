package cz.callario.driver.ui.pickpremise

import org.telnebex.view.model.UiEvent

/**
 * The driver closed the dialog of a failed premise synchronisation.
 */
class CloseTimeoutDialog : UiEvent
