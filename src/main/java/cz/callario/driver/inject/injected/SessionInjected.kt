/*
 * Redirects subclass injection from the global graph to the session's own graph, which is looked
 * up lazily.
 */
package cz.callario.driver.inject.injected

import com.github.salomonbrys.kodein.LazyKodein
import com.github.salomonbrys.kodein.instance

import cz.callario.driver.globalDependencyGraph
import cz.callario.driver.model.session.InstanceSession

abstract class SessionInjected : Injected() {

    protected val session: InstanceSession = globalDependencyGraph().instance()

    override val kodein: LazyKodein
        get() = LazyKodein {
            // A null graph means the session has none yet, so any lookup fails here.
            session.dependencyGraph() ?: throw IllegalStateException("Session not initialized")
        }

}
