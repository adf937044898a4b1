package org.telnebex.state

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import org.telnebex.state.model.Action
import org.telnebex.state.model.impl.Init

/**
 * Holds a state of type S that only the reducer changes, one action at a time.
 *
 * Every action that reaches the reducer is first shown to the middleware of
 * [Middleware.PHASE_BEFORE_STATE_CHANGED], then reduced, then shown to the middleware of
 * [Middleware.PHASE_AFTER_STATE_CHANGED]. Actions the middleware emit are processed the same way,
 * after the action being processed. Dispatched actions reach the reducer only with input
 * passthrough enabled; otherwise only the middleware see them.
 */
class StateStore<S> private constructor(
        initialState: S,
        private val reducer: (S, Action) -> S,
        private val middleware: List<Middleware>,
        private val inputPassthrough: Boolean,
        private val errorHandler: (Throwable) -> Unit
) {

    /**
     * The state is held as Any and is never null: casting a null initialState or reduced state to
     * Any throws.
     */
    private val state = BehaviorSubject.createDefault<Any>(initialState as Any)
    /**
     * Middleware subscribe to these at connect; actions processed before that are not shown to any
     * middleware.
     */
    private val beforeChange = PublishSubject.create<Action>()
    private val afterChange = PublishSubject.create<Action>()
    private val connection = CompositeDisposable()
    private var connected = false

    /**
     * Each entry records whether the action is reduced: dispatched ones follow inputPassthrough,
     * and actions from middleware always are.
     */
    private val queue = ArrayDeque<Pair<Action, Boolean>>()
    private var processing = false

    @Suppress("UNCHECKED_CAST")
    val currentState: S
        get() = state.value as S

    @Suppress("UNCHECKED_CAST")
    fun observe(): Observable<S> = Observable.defer {
        // Deferred so each subscriber connects when it subscribes; connect runs only once.
        connect()
        // The BehaviorSubject gives a new observer the current state first.
        state.map { it as S }
    }

    fun dispatch(action: Action) {
        process(action, inputPassthrough)
    }

    /**
     * Nothing is dispatched until the Completable is subscribed.
     */
    fun dispatchAsync(action: Action): Completable = Completable.fromAction { dispatch(action) }

    internal fun connect() {
        synchronized(this) {
            // The flag is set under the lock before subscribing, so a second connect returns at
            // once.
            if (connected) return
            connected = true
        }
        middleware.forEach { m ->
            val source = if (m.phase == Middleware.PHASE_BEFORE_STATE_CHANGED) beforeChange else afterChange
            // hide() keeps middleware from reaching the subject itself. Their actions are always
            // reduced; a middleware that fails goes to errorHandler and stops.
            connection.add(m.transformer.observeTransformer(source.hide(), this)
                    .subscribe({ process(it, true) }, errorHandler))
        }
        // The middleware are told the store started
        process(Init, true)
    }

    internal fun dispose() {
        // Ends only the middleware subscriptions; the state subject stays open and dispatch still
        // reduces.
        connection.dispose()
    }

    /**
     * Runs on the caller's thread; an action arriving while another is processed (from a
     * middleware, an observer or another thread) is queued and processed after it.
     */
    private fun process(action: Action, reduce: Boolean) {
        synchronized(this) {
            queue.addLast(action to reduce)
            // Another call is already draining the queue (this thread re-entering from a
            // middleware or observer, or another thread). It processes this action after the
            // current one, so the reducer never runs nested.
            if (processing) return
            processing = true
        }
        while (true) {
            val (next, reduceNext) = synchronized(this) {
                val item = queue.removeFirstOrNull()
                // Cleared in the same lock that found the queue empty, so an action added
                // meanwhile is never left unprocessed.
                if (item == null) processing = false
                item
            } ?: return
            try {
                beforeChange.onNext(next)
                if (reduceNext) {
                    // currentState here is the state left by the previous queued action.
                    val newState = reducer(currentState, next)
                    state.onNext(newState as Any)
                }
                afterChange.onNext(next)
            } catch (e: Throwable) {
                synchronized(this) {
                    // On failure the rest of the queue is dropped and the flag reset, so the next
                    // dispatch starts afresh. The exception reaches the caller that was draining,
                    // which may not be the caller that sent the failing action.
                    queue.clear()
                    processing = false
                }
                throw e
            }
        }
    }

    class Builder<S>(private val initialState: S) {

        private var reducer: (S, Action) -> S = { state, _ -> state }
        private val middleware = mutableListOf<Middleware>()
        /**
         * Off by default: dispatched actions are then seen by middleware only.
         */
        private var inputPassthrough = false
        private var subscribeImmediately = false
        /**
         * By default, a failing middleware is reported to RxJavaPlugins.onError.
         */
        internal var errorHandler: (Throwable) -> Unit = { RxJavaPlugins.onError(it) }

        fun withReducer(reducer: (S, Action) -> S) = apply { this.reducer = reducer }

        /**
         * The transformers run after the state changed.
         */
        fun withMiddleware(vararg transformers: StateStoreTransformer<Action, Action>) = apply {
            transformers.forEach { middleware += Middleware(it, Middleware.PHASE_AFTER_STATE_CHANGED) }
        }

        fun withMiddleware(vararg middleware: Middleware) = apply { this.middleware += middleware }

        fun enableInputPasstrough() = apply { inputPassthrough = true }

        /**
         * Connects the middleware at build; otherwise at the first [StateStore.observe].
         */
        fun subscribeImmediately() = apply { subscribeImmediately = true }

        /**
         * The middleware list is copied, so later builder calls do not change a built store.
         */
        fun build(): StateStore<S> =
                StateStore(initialState, reducer, middleware.toList(), inputPassthrough, errorHandler)
                        .also { if (subscribeImmediately) it.connect() }
    }
}
