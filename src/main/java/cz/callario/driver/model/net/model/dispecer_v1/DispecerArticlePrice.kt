/*
 * Pairs an article id with a price; both stay null when their JSON key is absent or null.
 */
package cz.callario.driver.model.net.model.dispecer_v1

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject

@JsonObject
open class DispecerArticlePrice {
    @JsonField(name = arrayOf("article_id"))
    var articleId: Long? = null
    @JsonField( name = arrayOf("price") )
    var price: Double? = null
}
