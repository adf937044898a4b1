@file:JvmName("ActionExtensions")

package org.telnebex.ext

import io.reactivex.Observable
import org.telnebex.state.model.Action
import org.telnebex.state.model.impl.ActionSequence

/**
 * The actions this one stands for, in order: a sequence is unpacked, any other action is itself.
 */
fun Action.toObservable(): Observable<Action> = when (this) {
    is ActionSequence -> Observable.concat(parts.map { it.cast(Action::class.java) })
    else -> Observable.just(this)
}

/** Sends [next] after this action (and what it stands for). */
infix fun Action.thenSend(next: Action): Action = ActionSequence(listOf(toObservable(), next.toObservable()))
