@file:JvmName("ActionExtensions")

package org.telnebex.ext

import io.reactivex.Completable
import io.reactivex.Observable
import org.telnebex.state.model.Action
import org.telnebex.state.model.impl.ActionSequence
import org.telnebex.state.model.impl.DeferredAction

/**
 * The actions this one stands for, in order: a sequence is unpacked, a deferred action is its
 * source, any other action is itself.
 */
fun Action.toObservable(): Observable<Action> = when (this) {
    is ActionSequence -> Observable.concat(parts.map { it.cast(Action::class.java) })
    is DeferredAction -> source.cast(Action::class.java)
    else -> Observable.just(this)
}

/** Sends [next] after this action (and what it stands for). */
infix fun Action.thenSend(next: Action): Action = ActionSequence(listOf(toObservable(), next.toObservable()))

/** Runs [next] after this action; [next] sends no action, the ones after it wait for it. */
infix fun Action.thenSend(next: Completable): Action = ActionSequence(listOf(toObservable(), next.toObservable<Action>()))

/** Sends [next] once this work completed. */
infix fun Completable.thenSend(next: Action): Action = ActionSequence(listOf(toObservable<Action>(), next.toObservable()))
