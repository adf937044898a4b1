package cz.callario.driver.model.data.premiseedit

import org.telnebex.state.model.Action

/**
 * Notify state observers that snapshot has been modified
 */
class NotifyOfChange : Action
