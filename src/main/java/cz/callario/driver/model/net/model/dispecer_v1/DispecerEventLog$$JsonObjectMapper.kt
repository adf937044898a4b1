/*
 * Converts DispecerEventLog to and from JSON on Jackson's streaming parser and generator, under
 * LoganSquare's JsonMapper contract. parse walks the fields of one object and hands each value to
 * parseField, which matches the name and ignores unknown keys. serialize leaves out null text
 * fields but always writes the three location numbers, so a default instance goes out with zeros
 * rather than missing keys.
 */
package cz.callario.driver.model.net.model.dispecer_v1

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

// LoganSquare finds this mapper by the "$$JsonObjectMapper" suffix of the model class name
class `DispecerEventLog$$JsonObjectMapper` : JsonMapper<DispecerEventLog>() {
    override fun parse(jsonParser: JsonParser): DispecerEventLog? {
        val instance = DispecerEventLog()
        // A fresh parser has no current token yet, so it is moved to the first one; a parser
        // already positioned by an outer mapper is left where it is.
        if (jsonParser.currentToken == null) jsonParser.nextToken()
        // Any non-object value, such as JSON null or an array, is skipped whole and yields null
        // instead of an empty instance.
        if (jsonParser.currentToken != JsonToken.START_OBJECT) {
            jsonParser.skipChildren()
            return null
        }

        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jsonParser.currentName
            // Moves from the field name to its value, which is the token parseField reads.
            jsonParser.nextToken()

            parseField(instance, fieldName, jsonParser)
            // For a nested object or array, such as an unknown key's value, this skips to its end
            // so the loop resumes at the next field name; scalar values need no skipping.
            jsonParser.skipChildren()
        }
        return instance
    }

    override fun parseField(`object`: DispecerEventLog, fieldName: String?, jsonParser: JsonParser) {
        if ("description" == fieldName) {
            `object`.description = jsonParser.getValueAsString(null)
        } else if ("event" == fieldName) {
            `object`.event = jsonParser.getValueAsString(null)
        } else if ("locationAccuracy" == fieldName) {
            // Read as a double, then narrowed to Float; valueAsDouble gives 0.0 for JSON null or
            // non-numeric text.
            `object`.locationAccuracy = jsonParser.valueAsDouble.toFloat()
        } else if ("locationLatitude" == fieldName) {
            `object`.locationLatitude = jsonParser.valueAsDouble
        } else if ("locationLongitude" == fieldName) {
            `object`.locationLongitude = jsonParser.valueAsDouble
        } else if ("metadata" == fieldName) {
            `object`.metadata = jsonParser.getValueAsString(null)
        } else if ("result" == fieldName) {
            `object`.result = jsonParser.getValueAsString(null)
        } else if ("time" == fieldName) {
            `object`.time = jsonParser.getValueAsString(null)
        }
    }

    override fun serialize(`object`: DispecerEventLog, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        // With false, the caller has already opened the object, and only the fields are written
        // into it.
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        if (`object`.description != null) {
            jsonGenerator.writeStringField("description", `object`.description)
        }
        if (`object`.event != null) {
            jsonGenerator.writeStringField("event", `object`.event)
        }
        // These are non-null primitives, so they have no null check and always appear, even when
        // left at 0.0.
        jsonGenerator.writeNumberField("locationAccuracy", `object`.locationAccuracy)
        jsonGenerator.writeNumberField("locationLatitude", `object`.locationLatitude)
        jsonGenerator.writeNumberField("locationLongitude", `object`.locationLongitude)
        if (`object`.metadata != null) {
            jsonGenerator.writeStringField("metadata", `object`.metadata)
        }
        if (`object`.result != null) {
            jsonGenerator.writeStringField("result", `object`.result)
        }
        if (`object`.time != null) {
            jsonGenerator.writeStringField("time", `object`.time)
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
