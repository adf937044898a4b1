package org.telnebex.view.model

import org.telnebex.state.model.Action

/**
 * An event the view sends to its presenter; it flows through the presenter's transformers as an
 * action.
 */
interface UiEvent : Action
