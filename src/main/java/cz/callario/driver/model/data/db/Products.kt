/*
 * Exposes Product queries as reactive streams, each built by handing a Realm query to the injected
 * DatabaseManager. getAll derives a single result from observeAll, so changing that query changes
 * both.
 */
package cz.callario.driver.model.data.db

import com.github.salomonbrys.kodein.instance

import cz.callario.driver.datamodel.persisted.remote.Product
import cz.callario.driver.inject.injected.Injected
import cz.callario.driver.model.data.DatabaseManager
import cz.callario.driver.model.data.model.QueryResult

import io.reactivex.Completable
import io.reactivex.Single
import io.realm.Sort
import io.realm.kotlin.where

class Products : Injected() {

    private val database: DatabaseManager by instance()

    /**
     * Skips results still marked in progress and takes the first finished one; firstOrError
     * signals an error if the stream ends before one arrives.
     */
    fun getAll(): Single<QueryResult<Product>> = observeAll().filter { !it.inProgress }.take(1).firstOrError()

    fun observeAll() = database.queryOperation { it.where<Product>() }

    fun observeBuyouts() = database
            .queryOperation { it.where<Product>().equalTo(Product::direction.name, 1) }

    fun observeSold() = database
            .queryOperation { it.where<Product>().equalTo(Product::direction.name, 2) }

    /**
     * Only this query passes a sort, by name ascending.
     */
    fun observeContainerProducts() = database
            .queryOperation(arrayOf(Product::name.name), arrayOf(Sort.ASCENDING),
                    { it.where<Product>().equalTo(Product::container.name, 1) })

    fun observeSingle(productId: Long) = database.querySingleOperation { it.where<Product>().equalTo(Product::id.name, productId) }

    fun updateProductsFromList(list: List<Product>): Completable {
        throw NotImplementedError()
    }

}
