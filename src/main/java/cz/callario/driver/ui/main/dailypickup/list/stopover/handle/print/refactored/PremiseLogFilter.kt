/*
 * Passes only UpdatePremise actions whose logToDispecer flag is set; all others are dropped.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import io.reactivex.functions.Predicate

internal object PremiseLogFilter : Predicate<UpdatePremise> {
    override fun test(it: UpdatePremise): Boolean {
        return it.logToDispecer
    }
}
