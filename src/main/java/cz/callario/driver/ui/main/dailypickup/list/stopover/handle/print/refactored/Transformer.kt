package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import io.reactivex.Observable
import org.telnebex.state.StateStore

/**
 * A transformer of the print presenter: turns its stream of actions into new actions.
 */
interface Transformer<A> : (Observable<A>, StateStore<*>) -> Observable<A>
