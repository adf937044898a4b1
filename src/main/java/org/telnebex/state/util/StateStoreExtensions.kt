/*
 * Casts a StateStore of unknown type to StateStore<T>, deciding by the runtime type of its
 * currentState.
 */
package org.telnebex.state.util

import org.telnebex.state.StateStore

@Throws(IllegalStateException::class)
private inline fun <reified T> StateStore<*>.castTo(): StateStore<T> {
    // Reified T makes this check run at runtime. A null currentState passes only when T is
    // nullable.
    return if (currentState is T)
        this as StateStore<T>
    else
        throw IllegalStateException("Invalid StateStore type cast")
}
