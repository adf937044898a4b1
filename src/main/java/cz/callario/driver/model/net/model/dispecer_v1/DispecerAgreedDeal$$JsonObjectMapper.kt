/*
 * Converts DispecerAgreedDeal to and from JSON with Jackson streaming calls, as a LoganSquare
 * JsonMapper. parse walks one JSON object token by token and hands each key, with its value, to
 * parseField, which fills the matching property and ignores unknown keys. serialize writes the
 * properties back under the same keys. It always emits amount, commodityId and price, and emits
 * collectionId and premiseId only when they are set.
 */
package cz.callario.driver.model.net.model.dispecer_v1

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.io.IOException

class `DispecerAgreedDeal$$JsonObjectMapper` : JsonMapper<DispecerAgreedDeal>() {
    @Throws(IOException::class)
    override fun parse(jsonParser: JsonParser): DispecerAgreedDeal? {
        val `object` = DispecerAgreedDeal()
        // A fresh parser has no current token yet, so it is advanced once; a parser that a caller
        // already positioned is used as it is.
        if (jsonParser.currentToken == null) {
            jsonParser.nextToken()
        }
        if (jsonParser.currentToken != JsonToken.START_OBJECT) {
            jsonParser.skipChildren()
            return null
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jsonParser.currentName
            jsonParser.nextToken()
            parseField(`object`, fieldName, jsonParser)
            // Skips a nested object or array value that parseField did not consume, so the next
            // nextToken lands on a field name; it does nothing for scalar values.
            jsonParser.skipChildren()
        }
        return `object`
    }

    @Throws(IOException::class)
    override fun parseField(instance: DispecerAgreedDeal?, fieldName: String, jsonParser: JsonParser) {
        if ("amount" == fieldName) {
            // A JSON null becomes 0 here through Jackson's default; likewise commodityId gets 0
            // for null, not its -1 default.
            instance!!.amount = jsonParser.valueAsInt
        } else if ("collectionId" == fieldName) {
            instance!!.collectionId = if (jsonParser.currentToken != JsonToken.VALUE_NULL) jsonParser.valueAsLong else null
        } else if ("commodityId" == fieldName) {
            instance!!.commodityId = jsonParser.valueAsLong
        } else if ("premiseId" == fieldName) {
            instance!!.premiseId = if (jsonParser.currentToken != JsonToken.VALUE_NULL) jsonParser.valueAsLong else null
        } else if ("price" == fieldName) {
            instance!!.price = jsonParser.valueAsDouble
        }
    }

    @Throws(IOException::class)
    override fun serialize(`object`: DispecerAgreedDeal, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        jsonGenerator.writeNumberField("amount", `object`.amount)
        if (`object`.collectionId != null) {
            jsonGenerator.writeNumberField("collectionId", `object`.collectionId!!)
        }
        jsonGenerator.writeNumberField("commodityId", `object`.commodityId)
        if (`object`.premiseId != null) {
            jsonGenerator.writeNumberField("premiseId", `object`.premiseId!!)
        }
        jsonGenerator.writeNumberField("price", `object`.price)
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
