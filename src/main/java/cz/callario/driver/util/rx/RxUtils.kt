/*
 * Helpers that wrap a block as a Completable and let combineLatest take a Kotlin lambda.
 */
package cz.callario.driver.util.rx

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.functions.BiFunction

fun complete(action: () -> Unit): Completable {
	// The action runs again on every subscription. If it throws, Completable.create delivers the
	// exception as onError.
	return Completable.create { emitter ->
		action()
		emitter.onComplete()
	}
}

/**
 * P is non-null because RxJava rejects null emissions.
 */
inline fun <T, R, P : Any> combineLatest(first: Observable<T>, second: Observable<R>,
								   crossinline combiner: (T, R) -> P): Observable<P> {
	return Observable.combineLatest(first, second, BiFunction<T, R, P> { t, r -> combiner(t, r) })
}
