/*
 * Predicate over booleans that lets only true values through and drops false ones.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import io.reactivex.functions.Predicate

internal object SubmitCheckFilter : Predicate<Boolean> {
    override fun test(it: Boolean): Boolean {
        return it
    }
}
