/*
 * Checks that a Presenter on the deprecated streams API passes each view event through
 * onCreateStreams to stateReducer, and then through the middleware, whose Saved actions
 * reduceState appends.
 */
package org.telnebex.presenter

import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.telnebex.state.StateStoreTransformer
import org.telnebex.state.model.Action
import org.telnebex.view.model.UiEvent

/**
 * Presenter's streams API is deprecated; the suppression keeps its use here from giving warnings.
 */
@Suppress("DEPRECATION")
class PresenterTest {

    data class Typed(val text: String) : UiEvent
    data class SetText(val text: String) : org.telnebex.presenter.model.Action
    data class Saved(val text: String) : Action

    /** A presenter on the older API: its streams map the view's events, stateReducer folds them. */
    class StreamsPresenter : Presenter<List<String>>() {
        override val initialState = emptyList<String>()

        override val middleware: Array<StateStoreTransformer<Action, Action>>
            get() = arrayOf(StateStoreTransformer { stream, _ ->
                stream.ofType(SetText::class.java).map { Saved("${it.text}@${currentState.size}") }
            })

        override fun onCreateStreams(shared: Observable<out UiEvent>): Array<Observable<out org.telnebex.presenter.model.Action>> =
                arrayOf(shared.ofType(Typed::class.java).map { SetText(it.text) })

        override fun stateReducer(previousState: List<String>, action: org.telnebex.presenter.model.Action) = when (action) {
            is SetText -> previousState + action.text
            else -> previousState
        }

        /**
         * Only Saved is handled here; every other action goes to the base class's reduceState.
         */
        override fun reduceState(previousState: List<String>, action: Action) =
                if (action is Saved) previousState + action.text else super.reduceState(previousState, action)
    }

    @Test
    fun eventsGoThroughTheStreamsToTheReducerThenToTheMiddleware() {
        val presenter = StreamsPresenter()

        presenter.dispatch(Typed("a"))
        presenter.dispatch(Typed("b"))

        // Typed("a") becomes SetText("a"), giving ["a"]; the middleware then reads size 1 and
        // emits Saved("a@1"). Typed("b") follows the same way: "b" is added, size is 3, and "b@3"
        // is added.
        assertEquals(listOf("a", "a@1", "b", "b@3"), presenter.currentState)
    }
}
