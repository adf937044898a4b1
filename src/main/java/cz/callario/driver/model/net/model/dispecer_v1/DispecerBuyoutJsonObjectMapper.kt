/*
 * Converts DispecerBuyout to and from JSON with Jackson's streaming parser and generator. parse
 * walks the tokens of one object and hands each field name, with the parser on its value, to
 * parseField, which sets the matching property and ignores unknown names. serialize writes only
 * the non-null properties, optionally inside its own braces.
 */
package cz.callario.driver.model.net.model.dispecer_v1

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

import java.io.IOException

// LoganSquare resolves mappers by the "<Model>$$JsonObjectMapper" class name
class `DispecerBuyout$$JsonObjectMapper` : JsonMapper<DispecerBuyout>() {
    @Throws(IOException::class)
    override fun parse(jp: JsonParser): DispecerBuyout? {
        var instance: DispecerBuyout? = DispecerBuyout()
        // A fresh parser has no current token yet, so it is advanced to the first one; a parser
        // already positioned by an outer mapper is left as it is.
        if (jp.currentToken == null) {
            jp.nextToken()
        }
        // Input other than an object, such as a JSON null or an array, is skipped whole and yields
        // null instead of a buyout.
        if (jp.currentToken !== JsonToken.START_OBJECT) {
            jp.skipChildren()
            return null
        }
        while (jp.nextToken() !== JsonToken.END_OBJECT) {
            val fieldName = jp.currentName
            // Moves from the field name onto its value so parseField reads the value token.
            jp.nextToken()
            parseField(instance, fieldName, jp)
            // Skips the rest of an object or array value that parseField left unread, such as an
            // unknown nested field; on a scalar it does nothing.
            jp.skipChildren()
        }
        return instance
    }

    @Throws(IOException::class)
    override fun parseField(instance: DispecerBuyout?, fieldName: String?, jp: JsonParser) {
        if ("amount".equals(fieldName)) {
            // getValueAsDouble also converts numeric text, so "2.5" becomes 2.5.
            instance!!.amount = if (jp.currentToken !== JsonToken.VALUE_NULL)
                jp.valueAsDouble
            else
                null
        } else if ("price".equals(fieldName)) {
            instance!!.price = if (jp.currentToken !== JsonToken.VALUE_NULL)
                jp.valueAsDouble
            else
                null
        } else if ("product_id".equals(fieldName)) {
            instance!!.productId = if (jp.currentToken !== JsonToken.VALUE_NULL) jp.valueAsLong else null
        }
    }

    @Throws(IOException::class)
    override fun serialize(`object`: DispecerBuyout?, jgen: JsonGenerator, writeStartAndEnd: Boolean) {
        // With false, the caller has already opened the enclosing object and these fields are
        // added to it.
        if (writeStartAndEnd) {
            jgen.writeStartObject()
        }
        if (`object`!!.amount != null) {
            jgen.writeNumberField("amount", `object`.amount!!)
        }
        if (`object`.price != null) {
            jgen.writeNumberField("price", `object`.price!!)
        }
        if (`object`.productId != null) {
            jgen.writeNumberField("product_id", `object`.productId!!)
        }
        if (writeStartAndEnd) {
            jgen.writeEndObject()
        }
    }
}
