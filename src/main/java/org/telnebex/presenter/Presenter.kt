package org.telnebex.presenter

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.cancel
import org.telnebex.ext.toObservable
import org.telnebex.state.StateStore
import org.telnebex.state.StateStoreTransformer
import org.telnebex.state.model.Action
import org.telnebex.view.events.ViewStarted
import org.telnebex.view.model.UiEvent
import org.telnebex.ext.flatMapTransformer as flatMapOf
import org.telnebex.ext.viewStartedTransformer as viewStartedOf

/**
 * Holds the UI model M of one view in a [StateStore].
 *
 * The events the view dispatches go to the [transformers] (and to the streams of
 * [onCreateStreams]); the actions they emit are reduced by [reduceState] and then seen by the
 * [middleware], whose actions are reduced the same way. A stream that fails is reported to
 * [onErrorInStream] and ends; the other streams go on. It is a ViewModel so that presenters may
 * launch coroutines on its viewModelScope, cancelled when the presenter ends.
 */
abstract class Presenter<M> : ViewModel() {

    /**
     * Read when the store is first created, at the first dispatch, observe or currentState, not in
     * the constructor.
     */
    abstract val initialState: M

    /**
     * Read once, at store creation; a value returned later is never subscribed.
     */
    open val transformers: Array<out StateStoreTransformer<out Action, out Action>>
        get() = emptyArray()

    open val middleware: Array<out StateStoreTransformer<out Action, out Action>>
        get() = emptyArray()

    /**
     * Serialized so dispatch from several threads keeps the subject's one-at-a-time onNext rule.
     */
    private val events = PublishSubject.create<Action>().toSerialized()
    private val streams = CompositeDisposable()
    /**
     * Null until first needed; created under the lock in stateStore().
     */
    private var store: StateStore<M>? = null


    val currentState: M
        get() = stateStore().currentState

    /**
     * Only presenter-model actions reach stateReducer; UiEvents and every other action leave the
     * state as it is.
     */
    open fun reduceState(previousState: M, action: Action): M =
            if (action is org.telnebex.presenter.model.Action) stateReducer(previousState, action) else previousState

    @Suppress("DEPRECATION")
    open fun stateReducer(previousState: M, action: org.telnebex.presenter.model.Action): M = previousState

    @Suppress("DEPRECATION")
    open fun onCreateStreams(shared: Observable<out UiEvent>): Array<Observable<out org.telnebex.presenter.model.Action>> =
            emptyArray()

    /**
     * Called once, right after the factory created the presenter.
     */
    open fun onPostCreated() {}

    open fun onErrorInStream(error: Throwable) {}

    fun dispatch(event: Action) {
        // Creates the store first, so the transformers are subscribed before the event is
        // published; the PublishSubject drops events no one observes yet.
        stateStore()
        events.onNext(event)
    }

    internal fun observeState(): Observable<M> = stateStore().observe()

    /** Ends the presenter with its view's final destruction; [onCleared] is called once. */
    internal fun destroy() {
        // onCleared is invoked here by hand, since the holder ends the presenter. Using store?.
        // means a presenter that never dispatched or observed does not build a store just to
        // dispose it.
        onCleared()
        streams.dispose()
        store?.dispose()
        viewModelScope.cancel()
    }

    /**
     * Synchronized so that two threads touching the presenter first still get one store.
     */
    @Synchronized
    private fun stateStore(): StateStore<M> = store ?: createStore()

    @Suppress("UNCHECKED_CAST")
    private fun createStore(): StateStore<M> {
        // Middleware are guarded, so a failing one ends only its own stream. Passthrough lets
        // dispatched actions reach reduceState, and subscribeImmediately connects the middleware,
        // which then see Init, before any transformer emits.
        val newStore = StateStore.Builder(initialState)
                .withReducer { state, action -> reduceState(state, action) }
                .withMiddleware(*middleware.map { guard(it as StateStoreTransformer<Action, Action>) }.toTypedArray())
                .enableInputPasstrough()
                .subscribeImmediately()
                .build()
        // Set before the transformers subscribe: one that emits at once, or reads currentState
        // through withNewState, would otherwise re-enter createStore (the lock is reentrant) and
        // build a second store.
        store = newStore
        transformers.forEach {
            streams.add(guard(it as StateStoreTransformer<Action, Action>).observeTransformer(events, newStore).subscribe { a -> newStore.dispatch(a) })
        }
        // onCreateStreams sees only UiEvents, not the actions transformers emit.
        onCreateStreams(events.ofType(UiEvent::class.java)).forEach {
            streams.add(guarded(it).subscribe { a -> newStore.dispatch(a) })
        }
        return newStore
    }

    private fun guard(transformer: StateStoreTransformer<Action, Action>) = StateStoreTransformer<Action, Action> { stream, store ->
        guarded(transformer.observeTransformer(stream, store))
    }

    @Suppress("UNCHECKED_CAST")
    private fun guarded(stream: Observable<out Action>): Observable<Action> =
            (stream as Observable<Action>).onErrorResumeNext(Function<Throwable, Observable<Action>> {
                // The error is reported, not rethrown: the failed stream completes empty and stops
                // reacting, while the store and the other streams go on.
                onErrorInStream(it)
                Observable.empty()
            })

    @Suppress("UNCHECKED_CAST")
    protected fun <A : Action> transformer(
            transform: (events: Observable<A>, store: StateStore<*>) -> Observable<out Action>
    ): StateStoreTransformer<Action, Action> = StateStoreTransformer { stream, store -> transform(stream as Observable<A>, store) }

    /**
     * [onView]: the stream ends when the view stops, and starts again with the next
     * [ViewStarted].
     */
    protected fun <A : Action> viewStartedTransformer(
            onView: Boolean = true,
            transform: () -> Observable<out Action>
    ): StateStoreTransformer<Action, Action> = viewStartedOf<A>(onView) { _, _ -> transform() }

    protected fun <A : Action> viewStartedTransformer(
            transform: (events: Observable<A>, store: StateStore<*>) -> Observable<out Action>
    ): StateStoreTransformer<Action, Action> = viewStartedOf<A>(true, null, transform)

    @JvmName("viewStartedTransformerOnActions")
    protected fun viewStartedTransformer(
            transform: (events: Observable<Action>, store: StateStore<*>) -> Observable<out Action>
    ): StateStoreTransformer<Action, Action> = viewStartedOf(true, null, transform)

    @JvmName("viewStartedTransformerTyped")
    protected inline fun <A : Action, reified S> viewStartedTransformer(
            crossinline transform: (events: Observable<A>, store: StateStore<S>) -> Observable<out Action>
    ): StateStoreTransformer<Action, Action> = viewStartedOf<A, S>(true, null) { events, store -> transform(events, store) }

    protected inline fun <reified T> flatMapTransformer(
            crossinline transform: (action: T, stream: Observable<Action>, store: StateStore<*>) -> Observable<out Action>
    ): StateStoreTransformer<Action, Action> = flatMapOf<T> { action, stream, store -> transform(action, stream, store) }

    @JvmName("flatMapTransformerTyped")
    protected inline fun <reified T, reified S> flatMapTransformer(
            crossinline transform: (action: T, stream: Observable<Action>, store: StateStore<S>) -> Observable<out Action>
    ): StateStoreTransformer<Action, Action> = flatMapOf<T, S> { action, stream, store -> transform(action, stream, store) }

    /**
     * Each action of type T is mapped by [transform] to the action to send: a single action, a
     * chain made with `thenSend` or a [withNewState]. All that it stands for is kept.
     */
    @JvmName("flatMapTransformerToAction")
    protected inline fun <reified T> flatMapTransformer(
            crossinline transform: (action: T) -> Action
    ): StateStoreTransformer<Action, Action> = flatMapOf<T> { action, _, _ -> transform(action).toObservable() }

    /**
     * The action [block] makes from the state current now; [name] tells in a trace which step
     * this is.
     */
    @Suppress("UNUSED_PARAMETER")
    protected fun withNewState(name: String, block: (state: M) -> Action): Action = block(currentState)
}
