/*
 * Reads and writes DispecerPhotoResponseWrapper as JSON by walking a Jackson token stream. parse
 * checks that the input starts with an object. It then loops over each field name, moves to that
 * field's value and hands it to parseField. parseField assigns data, status or total and ignores
 * any other key. serialize writes only the fields that are not null, with the surrounding braces
 * optional.
 */
package cz.callario.driver.model.net.model.dispecer_v1

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `DispecerPhotoResponseWrapper$$JsonObjectMapper` : JsonMapper<DispecerPhotoResponseWrapper>() {
    public override fun parse(jsonParser: JsonParser): DispecerPhotoResponseWrapper? {
        val instance = DispecerPhotoResponseWrapper()
        // A parser that has not been advanced has no current token yet, so one step is taken to
        // reach the first token.
        if (jsonParser.currentToken == null) {
            jsonParser.nextToken()
        }
        // Anything other than an object, including a bare JSON null, is skipped and yields null
        // instead of an instance.
        if (jsonParser.currentToken !== JsonToken.START_OBJECT) {
            jsonParser.skipChildren()
            return null
        }
        while (jsonParser.nextToken() !== JsonToken.END_OBJECT) {
            val fieldName = jsonParser.currentName
            jsonParser.nextToken()
            parseField(instance, fieldName, jsonParser)
            // skipChildren moves past any nested object or array that parseField did not consume,
            // such as an unknown key's value. This lets the next nextToken call land on a field
            // name or the closing brace.
            jsonParser.skipChildren()
        }
        return instance
    }

    override fun parseField(instance: DispecerPhotoResponseWrapper, fieldName: String?, jsonParser: JsonParser) {
        if ("data" == fieldName) {
            if (jsonParser.currentToken == JsonToken.START_ARRAY) {
                val collection1 = ArrayList<String>()
                // Each element up to the closing bracket is read as its text, so a number element
                // becomes its text form.
                while (jsonParser.nextToken() !== JsonToken.END_ARRAY) {
                    collection1.add(jsonParser.getValueAsString(null))
                }
                instance.data = collection1
            } else {
                // data is non-null, a JSON null falls back to an empty list
                instance.data = listOf()
            }
        } else if ("status" == fieldName) {
            // A JSON null clears status; otherwise valueAsInt coerces the token, so 12 and "12"
            // both give 12.
            instance.status = if (jsonParser.currentToken == JsonToken.VALUE_NULL) null else jsonParser.valueAsInt
        } else if ("total" == fieldName) {
            instance.total = if (jsonParser.currentToken == JsonToken.VALUE_NULL) null else jsonParser.valueAsLong
        }
    }

    /**
     * Passing writeStartAndEnd as false lets a caller embed these fields inside an object it has
     * already opened.
     */
    public override fun serialize(instance: DispecerPhotoResponseWrapper, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        // data is written first, as an array; an empty list still produces "data":[].
        val data = instance.data
        if (data != null) {
            jsonGenerator.writeFieldName("data")
            jsonGenerator.writeStartArray()
            for (element1 in data) {
                if (element1 != null) {
                    jsonGenerator.writeString(element1)
                }
            }
            jsonGenerator.writeEndArray()
        }
        // status and total are left out entirely when null, so the key is omitted rather than
        // written as null.
        val status = instance.status
        if (status != null) {
            jsonGenerator.writeNumberField("status", status!!)
        }
        val total = instance.total
        if (total != null) {
            jsonGenerator.writeNumberField("total", total!!)
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
