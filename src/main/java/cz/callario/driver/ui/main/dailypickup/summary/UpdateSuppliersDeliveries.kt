/*
 * State action carrying deliveries and premises currency together; either may be null, and equals
 * compares the Array by reference.
 */
package cz.callario.driver.ui.main.dailypickup.summary

import cz.callario.driver.datamodel.persisted.remote.dailypickup.Delivery
import org.telnebex.state.model.Action

data class UpdateSuppliersDeliveries(
    val listOfDeliveries: Array<Delivery>?,
    val premisesCurrency: String?
) : Action
