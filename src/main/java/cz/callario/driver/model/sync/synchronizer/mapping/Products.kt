/*
 * Applies a list of server articles to the local Realm store, keyed by article id. An article
 * marked deleted removes its matching Product. Any other article creates or updates one. Articles
 * are handled in list order, so a later entry with the same id overwrites an earlier one.
 * createObject and deleteFromRealm need an open write transaction on this Realm.
 */
package cz.callario.driver.model.sync.synchronizer.mapping

import cz.callario.driver.datamodel.persisted.remote.Product
import cz.callario.driver.model.data.db.findProduct
import cz.callario.driver.model.net.model.dispecer_v1.DispecerArticle
import io.realm.Realm
import timber.log.Timber

internal fun Realm.persistProducts(articles: List<DispecerArticle>) {
    articles.forEach { article ->
        if (article.deleted == true) {
            // delete product
            Timber.v("processArticles() - deleting '${article.id}'")
            // An id that is not stored locally is skipped, because the lookup returns null.
            this.findProduct(article.id)?.deleteFromRealm()
        } else {
            // non-deleted product - create or update
            val product =
                this.findProduct(article.id) ?: this.createObject(Product::class.java, article.id)

            with(product) {
                article.name.let { this.name = it }
                article.shortName.let { this.shortName = it }
                article.unit.let { this.unit = it }
                // A missing VAT becomes -1.0f. Missing direction, package size, container and
                // order below become -1, so no field keeps a stale value from an earlier sync.
                article.vat?.toFloat().let { this.vat = it ?: -1.0f }
                article.direction.let { this.direction = it ?: -1 }
                article.defaultPrice?.toString().let { this.defaultPrice = it }
                article.packageSize.let { this.packageSize = it ?: -1 }
                article.container.let { this.container = it ?: -1 }
                article.order.let { this.order = it ?: -1 }
            }
        }
    }
}
