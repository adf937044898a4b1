/*
 * Extension operators that add Timber logging or Crashlytics reporting as side effects, leaving
 * the stream unchanged. They can also turn errors into completion or a fixed item, so downstream
 * never sees onError.
 */
package cz.callario.driver.util.rx

import com.crashlytics.android.Crashlytics
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import timber.log.Timber

fun <T> Observable<T>.logEverything() = doOnEach { n ->
    if (n.isOnNext) Timber.d("next - ${n.value}")
    else if (n.isOnError) Timber.e(n.error)
    else if (n.isOnComplete) Timber.d("complete")
}

fun <T> Observable<T>.logErrors() = doOnError { Timber.e(it) }

fun <T> Observable<T>.reportErrors() = doOnError { Crashlytics.logException(it) }


/**
 * Success is logged at verbose level, while the Observable variant logs items at debug level.
 */
fun <T> Single<T>.logEverything() = doOnEvent { value, err ->
    if (err != null) Timber.e(err)
    else Timber.v("success - $value")
}

fun <T> Single<T>.logErrors() = doOnError { Timber.e(it) }

fun <T> Single<T>.reportErrors() = doOnError { Crashlytics.logException(it) }


fun Completable.ignoreErrors() = onErrorComplete()

fun Completable.ignoreErrorsObservable(): Observable<Unit> = onErrorComplete().toObservable()

/**
 * Items emitted before the error are kept. The error becomes errorItem followed by completion.
 */
fun <T> Observable<T>.ignoreErrors(errorItem: T) = onErrorReturn { errorItem }

/**
 * Every item becomes Unit, and an error becomes one final Unit followed by completion.
 */
fun <T> Observable<T>.ignoreEverything() = map { Unit }.onErrorReturn { Unit }

fun <T, R> Observable<T>.flatMapEmptyObservable(mapper: (T) -> Completable): Observable<R> {
    // Each item runs its Completable. Only errors and completion pass through, so R is never
    // actually emitted.
    return flatMap { mapper(it).run { andThen(Observable.empty<R>()) } }
}

fun <T> Observable<*>.toEmpty(): Observable<T> {
    return flatMap { Observable.empty<T>() }
}

@Suppress("unused")
fun <T> Observable<T>.endWith(vararg item: T): Observable<T> {
    // The items follow only a normal completion of the source, not an error.
    return concatWith(Observable.fromArray(*item))
}
