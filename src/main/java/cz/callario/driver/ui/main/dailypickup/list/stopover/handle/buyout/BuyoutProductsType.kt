/*
 * Kodein type token that lets the presenter inject its Products.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.buyout

import com.github.salomonbrys.kodein.TypeReference
import cz.callario.driver.model.data.db.Products

class BuyoutProductsType: TypeReference<Products>()
