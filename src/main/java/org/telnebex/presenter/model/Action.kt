/*
 * Subinterface of the state Action, so every implementer is also a state Action.
 */
package org.telnebex.presenter.model

@Deprecated("Replaced by org.telnebex.state.model.Action")
interface Action : org.telnebex.state.model.Action
