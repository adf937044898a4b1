package org.telnebex.state

import io.reactivex.Observable

/**
 * Turns a stream of actions into a stream of new actions; it may read the store it runs in.
 */
fun interface StateStoreTransformer<A, B> {

    operator fun invoke(stream: Observable<A>, store: StateStore<*>): Observable<out B>
}
