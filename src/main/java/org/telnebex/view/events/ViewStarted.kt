package org.telnebex.view.events

import org.telnebex.view.model.UiEvent

/**
 * Sent by the view each time it connects to its presenter (onStart).
 */
object ViewStarted : UiEvent
