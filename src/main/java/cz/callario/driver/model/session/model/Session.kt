/*
 * Session state whose defaults mean uninitialized, with no certificate file and no dependency
 * graph.
 */
package cz.callario.driver.model.session.model

import com.github.salomonbrys.kodein.Kodein

data class Session(
    val initialized: Boolean = false,
    val certFile: String? = null,
    val dependencyGraph: Kodein? = null
)
