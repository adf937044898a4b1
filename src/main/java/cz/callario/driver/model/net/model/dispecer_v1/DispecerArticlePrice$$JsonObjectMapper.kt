/*
 * Maps DispecerArticlePrice to and from JSON for LoganSquare. parse accepts only an object; for
 * any other value it skips it and returns null. For an object it feeds each key to parseField,
 * which sets articleId from article_id and price from price. serialize writes each of the two keys
 * only when its property is non-null.
 */
package cz.callario.driver.model.net.model.dispecer_v1

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.io.IOException

class `DispecerArticlePrice$$JsonObjectMapper` : JsonMapper<DispecerArticlePrice>() {
    @Throws(IOException::class)
    override fun parse(jsonParser: JsonParser): DispecerArticlePrice? {
        val `object` = DispecerArticlePrice()
        if (jsonParser.currentToken == null) {
            jsonParser.nextToken()
        }
        // Example: given a JSON null or an array instead of an object, skipChildren moves past it
        // and the caller gets null rather than an empty price.
        if (jsonParser.currentToken != JsonToken.START_OBJECT) {
            jsonParser.skipChildren()
            return null
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jsonParser.currentName
            jsonParser.nextToken()
            parseField(`object`, fieldName, jsonParser)
            jsonParser.skipChildren()
        }
        return `object`
    }

    @Throws(IOException::class)
    override fun parseField(instance: DispecerArticlePrice?, fieldName: String, jsonParser: JsonParser) {
        if ("article_id" == fieldName) {
            // The VALUE_NULL check stops a JSON null id from becoming 0.
            instance!!.articleId = if (jsonParser.currentToken != JsonToken.VALUE_NULL) jsonParser.valueAsLong else null
        } else if ("price" == fieldName) {
            instance!!.price = if (jsonParser.currentToken != JsonToken.VALUE_NULL) jsonParser.valueAsDouble else null
        }
    }

    @Throws(IOException::class)
    override fun serialize(`object`: DispecerArticlePrice, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        if (`object`.articleId != null) {
            jsonGenerator.writeNumberField("article_id", `object`.articleId!!)
        }
        if (`object`.price != null) {
            jsonGenerator.writeNumberField("price", `object`.price!!)
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
