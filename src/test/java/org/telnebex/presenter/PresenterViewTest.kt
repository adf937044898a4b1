package org.telnebex.presenter

import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.telnebex.ext.flatMapTransformer
import org.telnebex.ext.viewStartedTransformer
import org.telnebex.state.StateStoreTransformer
import org.telnebex.state.model.Action
import org.telnebex.view.PresenterView
import org.telnebex.view.ViewHelper
import org.telnebex.view.model.UiEvent

@RunWith(RobolectricTestRunner::class)
class PresenterViewTest {

    data class CounterModel(val count: Int = 0, val pings: Int = 0)
    object Ping : UiEvent
    object Pinged : Action
    data class SetCount(val count: Int) : Action

    class CounterPresenter : Presenter<CounterModel>() {
        val counts = PublishSubject.create<Int>()
        val errors = mutableListOf<Throwable>()

        override val initialState = CounterModel()

        override val transformers: Array<StateStoreTransformer<Action, Action>>
            get() = arrayOf(
                    viewStartedTransformer { _, _ -> counts.map { SetCount(it) } },
                    flatMapTransformer<Ping> { _, _, _ -> Observable.error(IllegalStateException("broken")) },
                    flatMapTransformer<Ping> { _, _, _ -> Observable.just(Pinged) })

        override fun reduceState(previousState: CounterModel, action: Action) = when (action) {
            is SetCount -> previousState.copy(count = action.count)
            is Pinged -> previousState.copy(pings = previousState.pings + 1)
            else -> previousState
        }

        override fun onErrorInStream(error: Throwable) {
            errors += error
        }
    }

    class CounterFragment : Fragment(), PresenterView<CounterModel, CounterPresenter> {
        val shown = mutableListOf<CounterModel>()
        private val disposables = CompositeDisposable()
        override val presenterClass = CounterPresenter::class.java
        override val presenterFactory = object : PresenterFactory<CounterPresenter>() {
            override fun newInstance() = CounterPresenter()
        }
        override val viewHelper = ViewHelper<CounterModel, CounterPresenter>()

        override fun onCreate(savedInstanceState: android.os.Bundle?) {
            super.onCreate(savedInstanceState)
            viewHelper.restorePresenterInstance(this, presenterClass, presenterFactory)
        }

        override fun onStart() {
            super.onStart()
            connectPresenter()
        }

        override fun onStop() {
            super.onStop()
            disconnectPresenter()
        }

        override fun onUiModel(uiModel: CounterModel) {
            shown += uiModel
        }

        override fun disposeWithView(disposable: Disposable) {
            disposables.add(disposable)
        }

        override fun disposeWithView(body: () -> Disposable) = disposeWithView(body())
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun viewStartedStreamsRunOnlyWhileTheViewIsStarted() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val fragment = CounterFragment()
        activity.get().supportFragmentManager.beginTransaction().add(fragment, "counter").commitNow()
        val presenter = fragment.presenter

        presenter.counts.onNext(1)
        idle()
        assertEquals(CounterModel(count = 1), fragment.viewModel)

        activity.pause().stop()
        presenter.counts.onNext(2)
        assertEquals(1, presenter.currentState.count)

        activity.start().resume()
        presenter.counts.onNext(3)
        idle()
        assertEquals(3, fragment.shown.last().count)
    }

    @Test
    fun aFailingStreamIsReportedAndTheOthersGoOn() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val fragment = CounterFragment()
        activity.get().supportFragmentManager.beginTransaction().add(fragment, "counter").commitNow()

        fragment.dispatch(Ping)
        fragment.dispatch(Ping)
        idle()

        assertEquals(listOf("broken"), fragment.presenter.errors.map { it.message })
        assertEquals(2, fragment.shown.last().pings)
    }
}
