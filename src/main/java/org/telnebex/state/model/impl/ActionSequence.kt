package org.telnebex.state.model.impl

import io.reactivex.Observable
import org.telnebex.state.model.Action

/**
 * Several actions sent one after another, in order; made by `thenSend`. A transformer of the
 * presenter's DSL unpacks it, so the reducer never sees it.
 */
class ActionSequence(val parts: List<Observable<out Action>>) : Action
