/*
 * Predicate over deliveries that accepts every Delivery, so filtering a stream with it removes
 * nothing.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import cz.callario.driver.datamodel.persisted.remote.dailypickup.Delivery
import io.reactivex.functions.Predicate

internal object DeliverySaveFilter : Predicate<Delivery> {
    override fun test(it: Delivery): Boolean {
        return true
    }
}
