@file:JvmName("TransformerExtensions")

package org.telnebex.ext

import io.reactivex.Observable
import org.telnebex.state.StateStore
import org.telnebex.state.StateStoreTransformer
import org.telnebex.state.model.Action
import org.telnebex.view.events.ViewStarted
import org.telnebex.view.events.ViewStopped

/**
 * Mirrors this stream until the view stops (a [ViewStopped] arrives in [events]).
 */
fun <T> Observable<T>.takeUntilViewStopped(events: Observable<out Action>): Observable<T> =
        takeUntil(events.ofType(ViewStopped::class.java))

/**
 * Checks the store's current state, since the generic type is erased and cannot be checked. With S
 * = Any, as the untyped overloads pass, only a null state is refused.
 */
@PublishedApi
@Suppress("UNCHECKED_CAST")
internal inline fun <reified S> StateStore<*>.typed(): StateStore<S> {
    if (currentState !is S) throw IllegalStateException("Invalid StateStore type cast")
    return this as StateStore<S>
}

/**
 * Each action of type T is mapped by [transform] (with the whole stream and the store) to actions,
 * all of which are kept.
 */
@JvmName("flatMapTransformerTyped")
inline fun <reified T, reified S> flatMapTransformer(
        crossinline transform: (action: T, stream: Observable<Action>, store: StateStore<S>) -> Observable<out Action>
): StateStoreTransformer<Action, Action> = StateStoreTransformer { stream, store ->
    val typedStore = store.typed<S>()
    // The transform gets the whole unfiltered stream, so it can wait on other action types. With
    // flatMap, the output of earlier actions keeps running alongside later ones.
    stream.ofType(T::class.java).flatMap { transform(it, stream, typedStore) }
}

inline fun <reified T> flatMapTransformer(
        crossinline transform: (action: T, stream: Observable<Action>, store: StateStore<*>) -> Observable<out Action>
): StateStoreTransformer<Action, Action> = StateStoreTransformer { stream, store ->
    stream.ofType(T::class.java).flatMap { transform(it, stream, store) }
}

/**
 * Like [flatMapTransformer], but a new action of type T drops what the previous one still emits.
 */
inline fun <reified T, reified S> switchMapTransformer(
        crossinline transform: (action: T, store: StateStore<S>) -> Observable<out Action>
): StateStoreTransformer<Action, Action> = StateStoreTransformer { stream, store ->
    val typedStore = store.typed<S>()
    // switchMap disposes the previous inner stream as soon as the next T arrives.
    stream.ofType(T::class.java).switchMap { transform(it, typedStore) }
}

/**
 * Runs [transform] on every [ViewStarted] (dropping the previous run) and, with
 * [terminateViewStopped], ends it at the next [ViewStopped]; [endWithValue] follows a run that
 * ended.
 */
@JvmName("viewStartedTransformerTyped")
inline fun <A : Action, reified S> viewStartedTransformer(
        terminateViewStopped: Boolean = true,
        endWithValue: Action? = null,
        crossinline transform: (events: Observable<A>, store: StateStore<S>) -> Observable<out Action>
): StateStoreTransformer<Action, Action> = StateStoreTransformer { stream, store ->
    val typedStore = store.typed<S>()
    // This cast is unchecked: events still carries every action, not only A, so the transform must
    // filter with ofType itself.
    @Suppress("UNCHECKED_CAST")
    val events = stream as Observable<A>
    // Each ViewStarted subscribes the transform anew on the live stream; actions sent before that
    // start are not replayed to it.
    stream.ofType(ViewStarted::class.java).switchMap {
        var result = transform(events, typedStore).cast(Action::class.java)
        // takeUntil is applied before concatWith, so endWithValue is still sent after the view
        // stops; the reverse order would cut it off.
        if (terminateViewStopped) result = result.takeUntilViewStopped(stream)
        // Sent only after the run completes; a run replaced by the next ViewStarted, or one that
        // fails, gets no end value.
        if (endWithValue != null) result = result.concatWith(Observable.just(endWithValue))
        result
    }
}

/**
 * Passes S = Any, so the state check accepts any non-null state.
 */
inline fun <A : Action> viewStartedTransformer(
        terminateViewStopped: Boolean = true,
        endWithValue: Action? = null,
        crossinline transform: (events: Observable<A>, store: StateStore<*>) -> Observable<out Action>
): StateStoreTransformer<Action, Action> =
        viewStartedTransformer<A, Any>(terminateViewStopped, endWithValue) { events, store -> transform(events, store) }

@JvmName("viewStartedTransformerOnActions")
fun viewStartedTransformer(
        terminateViewStopped: Boolean = true,
        endWithValue: Action? = null,
        transform: (events: Observable<Action>, store: StateStore<*>) -> Observable<out Action>
): StateStoreTransformer<Action, Action> =
        viewStartedTransformer<Action, Any>(terminateViewStopped, endWithValue) { events, store -> transform(events, store) }
