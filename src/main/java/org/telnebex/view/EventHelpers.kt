/*
 * Builds StateStore transformers that rerun a user function over the whole action stream each time
 * a ViewStarted action arrives. viewStartedTransformer adapts a store-less function onto
 * viewStartedEpic, which checks the state type, then optionally truncates each run and appends a
 * final action.
 */
package org.telnebex.view

import io.reactivex.Observable
import org.telnebex.ext.takeUntilViewStopped
import org.telnebex.state.StateStore
import org.telnebex.state.StateStoreTransformer
import org.telnebex.state.model.Action
import org.telnebex.view.events.ViewStarted

private inline fun <reified S> viewStartedEpic(
        terminateViewStopped: Boolean = true,
        endWithValue: Action? = null,
        crossinline transformFun: (events: Observable<Action>, store: StateStore<S>) -> Observable<out Action>
): StateStoreTransformer<Action, Action> {
    return StateStoreTransformer { stream, store ->
        val events = stream.ofType(ViewStarted::class.java)
        // With S as Any, as viewStartedTransformer uses, this throws only when currentState is
        // null.
        if (store.currentState !is S) {
            throw IllegalStateException("Invalid StateStore type cast")
        }
        @Suppress("UNCHECKED_CAST")
        val typedStore = store as StateStore<S>

        // Every ViewStarted restarts the transformation on the full event stream
        events.switchMap {
            // Gets the full stream, not just ViewStarted events; switchMap disposes the previous
            // run when another ViewStarted arrives.
            var result = transformFun(stream, typedStore)
                    .cast(Action::class.java)

            if (terminateViewStopped) {
                result = result.takeUntilViewStopped(stream)
            }

            if (endWithValue != null) {
                // endWithValue is emitted only once result completes.
                result = result.concatWith(Observable.just(endWithValue))
            }

            return@switchMap result
        }
    }
}

fun viewStartedTransformer(
        terminateViewStopped: Boolean = true,
        endWithValue: Action? = null,
        transformFun: (events: Observable<Action>) -> Observable<out Action>
): StateStoreTransformer<Action, Action> {
    return viewStartedEpic<Any>(terminateViewStopped, endWithValue, transformFun = { events, _ -> transformFun(events) })
}
