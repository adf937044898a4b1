/*
 * Holds a loading flag plus products, premise, session configuration and delivery for the buyout
 * view, each null until set.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.buyout

import cz.callario.driver.datamodel.persisted.SessionConfiguration
import cz.callario.driver.datamodel.persisted.remote.Premise
import cz.callario.driver.datamodel.persisted.remote.Product
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Delivery

data class BuyoutUiModel(
    val isLoading: Boolean = true,
    val products: List<Product>? = null,
    val premise: Premise? = null,
    val sessionConf: SessionConfiguration? = null,
    val delivery: Delivery? = null
)
