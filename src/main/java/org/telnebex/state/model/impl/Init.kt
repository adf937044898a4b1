/*
 * Singleton Action, so every reference to Init is the same instance.
 */
package org.telnebex.state.model.impl

import org.telnebex.state.model.Action

object Init : Action
