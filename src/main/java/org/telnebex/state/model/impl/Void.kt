/*
 * Singleton Action with no data; every reference shares one instance.
 */
package org.telnebex.state.model.impl

import org.telnebex.state.model.Action

object Void : Action
