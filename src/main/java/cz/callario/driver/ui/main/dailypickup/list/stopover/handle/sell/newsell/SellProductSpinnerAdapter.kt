/*
 * ArrayAdapter of products using the platform's simple spinner item layout, so each row shows the
 * product's toString text.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.sell.newsell

import android.content.Context
import android.widget.ArrayAdapter
import cz.callario.driver.datamodel.persisted.remote.Product

class SellProductSpinnerAdapter(context: Context, products: List<Product>)
    : ArrayAdapter<Product>(context, android.R.layout.simple_spinner_item, products)
