package org.telnebex.view

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import org.telnebex.presenter.Presenter
import org.telnebex.presenter.PresenterFactory
import org.telnebex.view.events.ViewStarted
import org.telnebex.view.events.ViewStopped

/**
 * The presenter side of a [PresenterView]: finds or creates its presenter and connects the view
 * to it.
 */
class ViewHelper<M, P : Presenter<M>> {

    lateinit var presenter: P
        private set

    var lastState: M? = null
        private set

    private var connection: Disposable? = null
    /**
     * Ends every observeViewModel stream, including ones a view subscribed to itself.
     */
    private val disconnected = PublishSubject.create<Unit>()

    /**
     * A view that keeps view models (an activity or fragment) gets back the presenter it had
     * before being recreated; otherwise [factory] makes a new one.
     */
    @Suppress("UNCHECKED_CAST")
    fun restorePresenterInstance(view: PresenterView<M, P>, presenterClass: Class<out P>, factory: PresenterFactory<P>) {
        // The holder is keyed by the presenter class name, so views of one owner with the same
        // presenter class share one presenter.
        val holder = (view as? ViewModelStoreOwner)
                ?.let { ViewModelProvider(it).get(presenterClass.name, PresenterHolder::class.java) }
        // Only a newly made presenter gets onPostCreated. Without a ViewModelStoreOwner there is
        // no holder, and every call makes a new presenter.
        presenter = holder?.presenter as P? ?: factory.newInstance().also {
            holder?.presenter = it
            it.onPostCreated()
        }
    }

    fun observeViewModel(): Observable<M> = presenter.observeState()
            .observeOn(AndroidSchedulers.mainThread())
            .takeUntil(disconnected)

    internal fun connect(view: PresenterView<M, P>) {
        // A non-null connection marks the view as connected.
        if (connection != null) return
        // Subscribed before ViewStarted is dispatched, so models caused by the start are
        // delivered; observeOn delivers them later, on the main thread.
        connection = observeViewModel().subscribe {
            lastState = it
            view.onUiModel(it)
        }
        view.onPresenterConnected()
        presenter.dispatch(ViewStarted)
    }

    internal fun disconnect() {
        // Cleared first, so a disconnect re-entered from the dispatch below returns at once.
        val current = connection ?: return
        connection = null
        // The presenter hears of the stop first; then the view's model streams end and its own
        // subscription is dropped.
        presenter.dispatch(ViewStopped)
        disconnected.onNext(Unit)
        current.dispose()
    }
}
