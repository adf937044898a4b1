/*
 * Keeps only UpdatePremise actions from an action stream; every other Action type is filtered out.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import io.reactivex.functions.Predicate
import org.telnebex.state.model.Action

internal object PremiseUpdateFilter : Predicate<Action> {
    override fun test(it: Action): Boolean {
        return it is UpdatePremise
    }
}
