/*
 * Lets a view tie subscriptions to its lifetime: both subscribe helpers subscribe with only an
 * onNext handler and pass the resulting Disposable to disposeWithView, which the implementing view
 * provides.
 */
package org.telnebex.view.util

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * Subscriptions that live as long as the view does.
 */
interface ObservableViewUtils {

    fun disposeWithView(disposable: Disposable)

    fun disposeWithView(body: () -> Disposable)

    fun <T> subscribeWithView(observable: Observable<T>, onNext: Consumer<in T>) {
        disposeWithView(observable.subscribe(onNext))
    }

    fun <T> Observable<T>.subscribeWithView(onNext: (T) -> Unit) {
        disposeWithView(subscribe(onNext))
    }
}
