package org.telnebex.view

import io.reactivex.Observable
import io.reactivex.functions.Consumer
import org.telnebex.presenter.Presenter
import org.telnebex.presenter.PresenterFactory
import org.telnebex.state.model.Action
import org.telnebex.view.util.NullableValue
import org.telnebex.view.util.ObservableViewUtils

/**
 * A view showing the UI model M of its presenter P. The view restores its presenter through
 * [viewHelper] when created, connects it when started and disconnects it when stopped; while
 * connected every new model goes to [onUiModel] on the main thread.
 */
interface PresenterView<M, out P : Presenter<M>> : ObservableViewUtils {

    val presenterClass: Class<out P>

    val presenterFactory: PresenterFactory<P>

    /**
     * restorePresenterInstance must run before presenter, dispatch or connect is used; until then
     * the lateinit presenter throws.
     */
    val viewHelper: ViewHelper<M, @UnsafeVariance P>

    val presenter: P
        get() = viewHelper.presenter

    /**
     * The last model shown, null before the first one.
     */
    val viewModel: M?
        get() = viewHelper.lastState

    val lastState: M?
        get() = viewHelper.lastState

    /**
     * Overriding onUiModel bypasses onViewModelChanged.
     */
    fun onUiModel(uiModel: M) {
        onViewModelChanged(uiModel)
    }

    fun onViewModelChanged(viewModel: M) {}

    /**
     * Called at each connection, before the presenter hears of the view's start.
     */
    fun onPresenterConnected() {}

    fun connectPresenter() {
        // Does nothing while already connected.
        viewHelper.connect(this)
    }

    fun disconnectPresenter() {
        viewHelper.disconnect()
    }

    fun dispatch(event: Action) {
        presenter.dispatch(event)
    }

    fun dispatch(): Consumer<Action> = Consumer { dispatch(it) }

    /**
     * The subscription is handed to disposeWithView, so it ends with the view.
     */
    fun Observable<out Action>.subscribeByDispatch() {
        subscribeWithView { dispatch(it) }
    }

    /**
     * The models from now until the view disconnects, on the main thread.
     */
    fun observeViewModel(): Observable<M> = viewHelper.observeViewModel()

    /**
     * Compares with equals, so the selected type needs a meaningful equals; after each reconnect
     * the first value is a new stream's, so it is emitted again.
     */
    fun <T : Any> observeViewModelChanges(selector: (M) -> T): Observable<T> =
            observeViewModel().map { selector(it) }.distinctUntilChanged()

    fun <T> observeViewModelNullableChanges(selector: (M) -> T?): Observable<NullableValue<T>> =
            observeViewModel().map { NullableValue(selector(it)) }.distinctUntilChanged()
}
