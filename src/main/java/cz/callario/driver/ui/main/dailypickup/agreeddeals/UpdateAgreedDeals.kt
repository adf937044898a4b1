/*
 * Action carrying freshly summed per-product amounts, which replace the model's whole map.
 */
package cz.callario.driver.ui.main.dailypickup.agreeddeals

import cz.callario.driver.datamodel.persisted.remote.Product
import org.telnebex.state.model.Action

data class UpdateAgreedDeals(val agreedDealsSummarization: Map<Product, Int>) : Action
