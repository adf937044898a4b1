package org.telnebex.state

import io.reactivex.Observable

/**
 * Turns a stream of actions into a stream of new actions; it may read the store it runs in.
 */
class StateStoreTransformer<A, B>(
        val observeTransformer: (stream: Observable<A>, store: StateStore<*>) -> Observable<out B>
)
