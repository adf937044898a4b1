/*
 * Per-product agreed amounts for the view, empty until the first update.
 */
package cz.callario.driver.ui.main.dailypickup.agreeddeals

import cz.callario.driver.datamodel.persisted.remote.Product

data class AgreedDealsUiModel(val agreedDealsSummarization: Map<Product, Int> = mutableMapOf())
