/*
 * Action carrying a single flag, compared by value as a data class.
 */
package cz.callario.driver.ui.main

import org.telnebex.state.model.Action

data class UpdateRemoteConfigIsPopulated(val isPopulated: Boolean) : Action
