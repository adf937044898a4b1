/*
 * Action pairing a loading flag with a product list that may be null.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.buyout

import cz.callario.driver.datamodel.persisted.remote.Product

import org.telnebex.state.model.Action

data class UpdateProducts(
    val isLoading: Boolean,
    val products: List<Product>?
) : Action
