/*
 * Collects subscriptions tied to a view's lifetime into one composite, created on first add; the
 * lambda overload runs its body at once and stores the returned disposable.
 */
package cz.callario.driver.ui.base.common.utils

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import org.telnebex.view.util.ObservableViewUtils

interface BaseViewShared : ObservableViewUtils {

    var viewDisposable: CompositeDisposable?

    override fun disposeWithView(disposable: Disposable) {
        if (viewDisposable == null) {
            viewDisposable = CompositeDisposable()
        }
        viewDisposable?.add(disposable)
    }

    override fun disposeWithView(body: () -> Disposable) = disposeWithView(body.invoke())
}
