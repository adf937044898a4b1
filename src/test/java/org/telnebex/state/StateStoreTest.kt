/*
 * Checks StateStore's reduction order, what passthrough lets through to the reducer, the
 * before/after middleware phases, and middleware outputs fed back into middleware.
 */
package org.telnebex.state

import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.telnebex.state.model.Action

class StateStoreTest {

    private data class Add(val value: Int) : Action
    private data class Seen(val value: String) : Action

    /**
     * Turns each action into one list entry, so the assertions can read the order of reduction;
     * any other action leaves the state unchanged.
     */
    private fun log(state: List<String>, action: Action): List<String> = when (action) {
        is Add -> state + "add${action.value}"
        is Seen -> state + action.value
        else -> state
    }

    @Test
    fun dispatchedActionsAreReducedInOrderOnlyWithInputPassthrough() {
        val passing = StateStore.Builder(emptyList<String>()).withReducer(::log).enableInputPasstrough().build()
        passing.dispatch(Add(1))
        passing.dispatch(Add(2))
        assertEquals(listOf("add1", "add2"), passing.currentState)

        // Without passthrough only what the middleware makes of the input is reduced.
        val echo = StateStoreTransformer<Action, Action> { stream, _ -> stream.ofType(Add::class.java).map { Seen("echo${it.value}") } }
        val filtering = StateStore.Builder(emptyList<String>()).withReducer(::log).withMiddleware(echo).subscribeImmediately().build()
        filtering.dispatch(Add(3))
        // Without passthrough, Add(3) reaches the reducer only as the echo's Seen("echo3"), so
        // there is no "add3" entry.
        assertEquals(listOf("echo3"), filtering.currentState)
    }

    @Test
    fun middlewareRunsBeforeOrAfterTheStateChangeByPhaseAndItsActionsFollowTheCurrentOne() {
        // lateinit lets both middleware lambdas read store.currentState; they run only on
        // dispatch, after build has assigned store.
        lateinit var store: StateStore<List<String>>
        val before = StateStoreTransformer<Action, Action> { stream, _ ->
            stream.ofType(Add::class.java).map { Seen("before${it.value}:${store.currentState.size}") }
        }
        val after = StateStoreTransformer<Action, Action> { stream, _ ->
            stream.ofType(Add::class.java).map { Seen("after${it.value}:${store.currentState.size}") }
        }
        store = StateStore.Builder(emptyList<String>())
                .withReducer(::log)
                .withMiddleware(Middleware(before, Middleware.PHASE_BEFORE_STATE_CHANGED), Middleware(after, Middleware.PHASE_AFTER_STATE_CHANGED))
                .enableInputPasstrough()
                .build()

        val states = store.observe().map { it.size }.test()
        store.dispatch(Add(1))

        // The before-phase middleware reads size 0, before "add1" is reduced, yet its Seen is
        // reduced after "add1". The after-phase middleware reads size 1.
        assertEquals(listOf("add1", "before1:0", "after1:1"), store.currentState)
        // The subscription receives the initial size 0, then one value per reduction: add1,
        // before1 and after1.
        states.assertValues(0, 1, 2, 3)
    }

    @Test
    fun middlewareOutputsFeedTheMiddlewareAgainAsAChain() {
        // Each Add below 3 yields Add(value + 1), which passes through the middleware again;
        // Add(3) is filtered out, so the chain is Add(1) → Add(2) → Add(3).
        val chain = StateStoreTransformer<Action, Action> { stream, _ ->
            stream.ofType(Add::class.java).filter { it.value < 3 }.flatMap { Observable.just(Add(it.value + 1)) }
        }
        val store = StateStore.Builder(emptyList<String>()).withReducer(::log).withMiddleware(chain)
                .enableInputPasstrough().subscribeImmediately().build()

        // The Completable has already completed when test() subscribes to it, so the assertion
        // needs no waiting.
        store.dispatchAsync(Add(1)).test().assertComplete()

        assertEquals(listOf("add1", "add2", "add3"), store.currentState)
    }
}
