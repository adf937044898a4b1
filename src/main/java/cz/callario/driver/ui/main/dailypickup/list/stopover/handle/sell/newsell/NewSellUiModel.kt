/*
 * Immutable UI state whose defaults describe a still-loading screen with no deal, premise or
 * products that is not yet closed or updated; as a data class, it changes through copy.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.sell.newsell

import cz.callario.driver.datamodel.persisted.remote.Premise
import cz.callario.driver.datamodel.persisted.remote.Product
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Deal
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Delivery

data class NewSellUiModel(
    val isLoading: Boolean = true,
    val deal : Deal? = null,
    val deliverySells: List<Deal>? = null,
    val premise: Premise? = null,
    val products: List<Product>? = null,
    val isClosed: Boolean = false,
    val dealUpdated: Boolean = false,

    val delivery: Delivery? = null
)
