/*
 * Converts DispecerBarrel to and from JSON for LoganSquare with Jackson's streaming API. parse
 * fills a default-constructed object key by key through parseField, mapping typeId to productId
 * and isManualEdit to hasManualEdit, and it ignores other keys. serialize always writes
 * isManualEdit and writes the other keys only when their properties are non-null.
 */
package cz.callario.driver.model.net.model.dispecer_v1

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.io.IOException

class `DispecerBarrel$$JsonObjectMapper` : JsonMapper<DispecerBarrel>() {
    @Throws(IOException::class)
    override fun parse(jsonParser: JsonParser): DispecerBarrel? {
        val `object` = DispecerBarrel()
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
            jsonParser.skipChildren()
        }
        return `object`
    }

    @Throws(IOException::class)
    override fun parseField(instance: DispecerBarrel?, fieldName: String, jsonParser: JsonParser) {
        if ("description" == fieldName) {
            instance!!.description = jsonParser.getValueAsString(null)
        } else if ("isManualEdit" == fieldName) {
            // hasManualEdit is non-nullable, so a JSON null becomes false through Jackson's
            // default.
            instance!!.hasManualEdit = jsonParser.valueAsBoolean
        } else if ("typeId" == fieldName) {
            instance!!.productId = if (jsonParser.currentToken != JsonToken.VALUE_NULL) jsonParser.valueAsLong else null
        } else if ("qrCode" == fieldName) {
            // A JSON null keeps the previous value, which is the empty-string default on a fresh
            // object, so qrCode and status never hold null. For example, "qrCode": null with no
            // later qrCode key yields qrCode == "".
            instance!!.qrCode = jsonParser.getValueAsString(null) ?: instance!!.qrCode
        } else if ("status" == fieldName) {
            instance!!.status = jsonParser.getValueAsString(null) ?: instance!!.status
        }
    }

    @Throws(IOException::class)
    override fun serialize(`object`: DispecerBarrel, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        if (`object`.description != null) {
            jsonGenerator.writeStringField("description", `object`.description)
        }
        // Written unconditionally because the property cannot be null; a value of false still
        // produces the key.
        jsonGenerator.writeBooleanField("isManualEdit", `object`.hasManualEdit)
        // productId is left out when null, so an object parsed without typeId also serializes
        // without it.
        if (`object`.productId != null) {
            jsonGenerator.writeNumberField("typeId", `object`.productId!!)
        }
        // The null checks on qrCode and status are kept even though parsing never stores null in them.
        if (`object`.qrCode != null) {
            jsonGenerator.writeStringField("qrCode", `object`.qrCode)
        }
        if (`object`.status != null) {
            jsonGenerator.writeStringField("status", `object`.status)
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
