/*
 * Immutable state pairing a delivery with a stopover key; both start null.
 */
package cz.callario.driver.model.delivery.datamodel

import cz.callario.driver.datamodel.persisted.remote.dailypickup.Delivery

data class DeliveryState(val delivery: Delivery? = null,
                         val stopoverKey : Long? = null)
