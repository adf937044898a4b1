package org.telnebex.view.events

import org.telnebex.view.model.UiEvent

/**
 * Sent by the view each time it disconnects from its presenter (onStop).
 */
object ViewStopped : UiEvent
