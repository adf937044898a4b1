/*
 * Tests BaseModelDialogFragment with a small counter presenter whose reduced models reach the
 * dialog through onUiModel. One transformer feeds counts from a subject only while the view is
 * started. Two transformers handle Ping: one always fails and the other emits Pinged. This lets
 * the tests show both lifecycle gating and that one failing stream does not stop the others. Each
 * test shows the dialog in a fresh activity and idles the main looper before reading what reached
 * the view.
 */
package cz.callario.driver.ui.base.telnebex

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import cz.callario.driver.KodeinTestApplication
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.telnebex.ext.flatMapTransformer
import org.telnebex.ext.viewStartedTransformer
import org.telnebex.presenter.Presenter
import org.telnebex.presenter.PresenterFactory
import org.telnebex.state.StateStoreTransformer
import org.telnebex.state.model.Action
import org.telnebex.view.model.UiEvent

@RunWith(RobolectricTestRunner::class)
@Config(application = KodeinTestApplication::class)
class BaseModelDialogFragmentTest {

    /**
     * count is set by SetCount; pings goes up by one for each Pinged.
     */
    data class CounterModel(val count: Int = 0, val pings: Int = 0)
    object Ping : UiEvent
    object Pinged : Action
    data class SetCount(val count: Int) : Action

    class CounterPresenter : Presenter<CounterModel>() {
        /**
         * Values pushed here reach the state only through the view-started transformer.
         */
        val counts = PublishSubject.create<Int>()
        /**
         * Filled by onErrorInStream; after two Pings the test expects a single entry here.
         */
        val errors = mutableListOf<Throwable>()

        override val initialState = CounterModel()

        /**
         * The getter builds a new array on each access; the last two entries both react to Ping.
         */
        override val transformers: Array<StateStoreTransformer<Action, Action>>
            get() = arrayOf(
                    viewStartedTransformer { _, _ -> counts.map { SetCount(it) } },
                    flatMapTransformer<Ping> { _, _, _ -> Observable.error(IllegalStateException("broken")) },
                    flatMapTransformer<Ping> { _, _, _ -> Observable.just(Pinged) })

        /**
         * Any other action leaves the state unchanged.
         */
        override fun reduceState(previousState: CounterModel, action: Action) = when (action) {
            is SetCount -> previousState.copy(count = action.count)
            is Pinged -> previousState.copy(pings = previousState.pings + 1)
            else -> previousState
        }

        override fun onErrorInStream(error: Throwable) {
            errors += error
        }
    }

    class CounterDialog : BaseModelDialogFragment<CounterModel, CounterPresenter>() {
        val shown = mutableListOf<CounterModel>()
        override val presenterClass = CounterPresenter::class.java
        override val presenterFactory = object : PresenterFactory<CounterPresenter>() {
            override fun newInstance() = CounterPresenter()
        }

        override fun onUiModel(uiModel: CounterModel) {
            shown += uiModel
        }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun showDialog(): Pair<ActivityController<FragmentActivity>, CounterDialog> {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val dialog = CounterDialog()
        dialog.show(activity.get().supportFragmentManager, "counter")
        // Runs the show transaction now, so the dialog and its presenter exist before the test
        // acts.
        activity.get().supportFragmentManager.executePendingTransactions()
        return activity to dialog
    }

    @Test
    fun viewStartedStreamsRunOnlyWhileTheViewIsStarted() {
        val (activity, dialog) = showDialog()
        val presenter = dialog.presenter

        presenter.counts.onNext(1)
        idle()
        assertEquals(CounterModel(count = 1), dialog.viewModel)

        // While the activity is stopped, a pushed count is not applied and the state still holds
        // 1.
        activity.pause().stop()
        presenter.counts.onNext(2)
        assertEquals(1, presenter.currentState.count)

        activity.start().resume()
        presenter.counts.onNext(3)
        idle()
        // After the restart, new counts reach the view again.
        assertEquals(3, dialog.shown.last().count)
    }

    @Test
    fun aFailingStreamIsReportedAndTheOthersGoOn() {
        val (_, dialog) = showDialog()

        // Two Pings: the failing handler is reported once, while the other emits Pinged each time,
        // so pings reaches 2.
        dialog.dispatch(Ping)
        dialog.dispatch(Ping)
        idle()

        assertEquals(listOf("broken"), dialog.presenter.errors.map { it.message })
        assertEquals(2, dialog.shown.last().pings)
    }
}
