/*
 * An Action carrying a Product, which may be null, compared by value.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.buyout.newbuyout

import cz.callario.driver.datamodel.persisted.remote.Product

import org.telnebex.state.model.Action

data class UpdateProduct(val product: Product?): Action
