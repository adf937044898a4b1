package org.telnebex.state.model.impl

import io.reactivex.Observable
import org.telnebex.state.model.Action

/**
 * Actions that come later, when [source] emits them (a sync that completes, work run by
 * `ignite`); a transformer of the presenter's DSL subscribes to it in its place.
 */
class DeferredAction(val source: Observable<out Action>) : Action
