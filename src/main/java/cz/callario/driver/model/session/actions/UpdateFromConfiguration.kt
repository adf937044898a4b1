/*
 * Action carrying a possibly null persisted session configuration into the state model.
 */
package cz.callario.driver.model.session.actions

import cz.callario.driver.datamodel.persisted.SessionConfiguration

import org.telnebex.state.model.Action

data class UpdateFromConfiguration(
        val config: SessionConfiguration?
) : Action
