/*
 * Maps each product query to UpdateProducts with its in-progress flag, detaching valid results
 * through copyFromRealm and passing null products when they are invalid.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.buyout

import cz.callario.driver.datamodel.persisted.remote.Product
import cz.callario.driver.model.data.model.QueryResult
import io.reactivex.functions.Function

internal object BuyoutProductsMapper : Function<QueryResult<Product>, UpdateProducts> {
    override fun apply(it: QueryResult<Product>): UpdateProducts {
        return UpdateProducts(it.inProgress, if (it.result.isValid()) it.realm.copyFromRealm(it.result) else null)
    }
}
