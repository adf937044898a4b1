/*
 * Maps DispecerRegisterValue to and from JSON through the Jackson token stream. parse opens one
 * object, routes each field's value to parseField and skips whatever it leaves unread. serialize
 * writes the two string fields only when they are set, and always writes both numbers.
 */
package cz.callario.driver.model.net.model.dispecer_v1

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `DispecerRegisterValue$$JsonObjectMapper` : JsonMapper<DispecerRegisterValue>() {
    public override fun parse(jsonParser: JsonParser): DispecerRegisterValue? {
        val instance = DispecerRegisterValue()
        if (jsonParser.currentToken == null) {
            jsonParser.nextToken()
        }
        // Returns null, with no instance, when the input does not begin with an object.
        if (jsonParser.currentToken !== JsonToken.START_OBJECT) {
            jsonParser.skipChildren()
            return null
        }
        while (jsonParser.nextToken() !== JsonToken.END_OBJECT) {
            val fieldName = jsonParser.currentName
            jsonParser.nextToken()
            parseField(instance, fieldName, jsonParser)
            jsonParser.skipChildren()
        }
        return instance
    }

    override fun parseField(instance: DispecerRegisterValue, fieldName: String?, jsonParser: JsonParser) {
        if ("custom_field" == fieldName) {
            // getValueAsString(null) yields null for a JSON null, so the nullable text fields stay
            // null.
            instance.customField = jsonParser.getValueAsString(null)
        } else if ("name" == fieldName) {
            instance.name = jsonParser.getValueAsString(null)
        } else if ("register_id" == fieldName) {
            // Unlike the string fields, these longs have no null check: valueAsLong turns a JSON
            // null into 0, which replaces the -1 default.
            instance.registerId = jsonParser.valueAsLong
        } else if ("value" == fieldName) {
            instance.value = jsonParser.valueAsLong
        }
    }

    public override fun serialize(`object`: DispecerRegisterValue, jsonGenerator: JsonGenerator, singleLine: Boolean) {
        if (singleLine) {
            jsonGenerator.writeStartObject()
        }
        val customField = `object`.customField
        if (customField != null) {
            jsonGenerator.writeStringField("custom_field", customField!!)
        }
        val name = `object`.name
        if (name != null) {
            jsonGenerator.writeStringField("name", name)
        }
        // register_id and value are always written, so an entry that was never filled serializes
        // as -1 for both.
        jsonGenerator.writeNumberField("register_id", `object`.registerId)
        jsonGenerator.writeNumberField("value", `object`.value)
        if (singleLine) {
            jsonGenerator.writeEndObject()
        }
    }
}
