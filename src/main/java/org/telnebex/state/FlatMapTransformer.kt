@file:JvmName("FlatMapTransformer")

package org.telnebex.state

import io.reactivex.Observable
import org.telnebex.state.model.Action

/**
 * Same as [org.telnebex.ext.flatMapTransformer] with a typed store.
 */
inline fun <reified T, reified S> flatMapTransformer(
        crossinline transform: (action: T, stream: Observable<Action>, store: StateStore<S>) -> Observable<out Action>
): StateStoreTransformer<Action, Action> = org.telnebex.ext.flatMapTransformer<T, S>(transform)
