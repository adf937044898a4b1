/*
 * Stamps a stopover's delivery with utcMillis() as its taxable-supply timestamp when none is set;
 * existing values stay, and a null delivery does nothing.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import cz.callario.driver.datamodel.persisted.remote.dailypickup.Stopover
import cz.callario.driver.util.utcMillis

internal object StopoverTimestampSetter : (Stopover) -> Unit {
    override fun invoke(it: Stopover) {
        if (it.delivery?.timestampOfTaxableSupply == null) it.delivery?.timestampOfTaxableSupply =
            utcMillis()
    }
}
