package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import io.reactivex.Observable
import org.telnebex.state.StateStore
import org.telnebex.state.model.Action

/**
 * A transformer of the print presenter over a store of state S.
 */
interface ActionTransformer<S> : (Observable<Action>, StateStore<*>) -> Observable<Action>
