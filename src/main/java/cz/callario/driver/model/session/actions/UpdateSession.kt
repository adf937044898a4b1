/*
 * Action carrying a possibly null Kodein dependency graph for the session.
 */
package cz.callario.driver.model.session.actions

import com.github.salomonbrys.kodein.Kodein

import org.telnebex.state.model.Action

data class UpdateSession(
        val dependencyGraph: Kodein?
) : Action
