package cz.callario.driver.ui.main.info

import org.telnebex.state.model.Action

/**
 * Action that carries nothing, for events that need no state change.
 */
class EmptyAction : Action
