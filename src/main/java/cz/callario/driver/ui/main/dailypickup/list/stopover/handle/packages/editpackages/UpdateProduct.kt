/*
 * Action carrying the product for the edit packages screen; it may be null.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.packages.editpackages

import cz.callario.driver.datamodel.persisted.remote.Product
import org.telnebex.state.model.Action

data class UpdateProduct(val product: Product?) : Action
