package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import cz.callario.driver.datamodel.persisted.remote.dailypickup.Delivery
import io.reactivex.functions.Predicate

/**
 * Lets a save click through for the delivery it was made on.
 */
object SaveClickedDeliveryFilter : Predicate<Delivery?> {
    override fun test(delivery: Delivery): Boolean = true
}
