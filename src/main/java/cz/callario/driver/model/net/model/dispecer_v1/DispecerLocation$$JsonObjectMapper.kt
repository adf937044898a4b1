/*
 * Converts DispecerLocation to and from JSON with the same parse loop as the other mappers in this
 * package. Every numeric field is nullable, so parseField checks for VALUE_NULL and keeps an
 * explicit JSON null as null rather than reading it as 0. serialize leaves out each null field, so
 * a missing key and a JSON null both come back as null after a round trip.
 */
package cz.callario.driver.model.net.model.dispecer_v1

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

// LoganSquare finds this mapper by the "$$JsonObjectMapper" suffix of the model class name
class `DispecerLocation$$JsonObjectMapper` : JsonMapper<DispecerLocation>() {
    override fun parse(jsonParser: JsonParser): DispecerLocation? {
        val instance = DispecerLocation()
        // Only advances a parser that has not started, so a nested call keeps its position.
        if (jsonParser.currentToken == null) jsonParser.nextToken()
        if (jsonParser.currentToken != JsonToken.START_OBJECT) {
            jsonParser.skipChildren()
            return null
        }

        // Each pass reads one field name, moves to its value, parses it and skips any nested
        // content of that value.
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jsonParser.currentName
            jsonParser.nextToken()

            parseField(instance, fieldName, jsonParser)
            jsonParser.skipChildren()
        }
        return instance
    }

    override fun parseField(`object`: DispecerLocation, fieldName: String?, jsonParser: JsonParser) {
        if ("accuracy" == fieldName) {
            // Without this check, valueAsDouble would turn JSON null into 0.0, which is a real
            // coordinate; with it, "accuracy": null stays null.
            `object`.accuracy = if (jsonParser.currentToken != JsonToken.VALUE_NULL)
                jsonParser.valueAsDouble.toFloat()
            else
                null
        } else if ("latitude" == fieldName) {
            `object`.latitude = if (jsonParser.currentToken != JsonToken.VALUE_NULL)
                jsonParser.valueAsDouble
            else
                null
        } else if ("longitude" == fieldName) {
            `object`.longitude = if (jsonParser.currentToken != JsonToken.VALUE_NULL)
                jsonParser.valueAsDouble
            else
                null

        } else if ("speed" == fieldName) {
            `object`.speed = if (jsonParser.currentToken != JsonToken.VALUE_NULL)
                // Speed is narrowed from double to Float like accuracy, so very precise values
                // lose digits.
                jsonParser.valueAsDouble.toFloat()
            else
                null

        } else if ("time" == fieldName) {
            `object`.time = jsonParser.getValueAsString(null)
        }
    }

    override fun serialize(`object`: DispecerLocation, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        if (`object`.accuracy != null) {
            // The !! is needed because a mutable property cannot be smart-cast after the null
            // check; it relies on that check just above.
            jsonGenerator.writeNumberField("accuracy", `object`.accuracy!!)
        }
        if (`object`.latitude != null) {
            jsonGenerator.writeNumberField("latitude", `object`.latitude!!)
        }
        if (`object`.longitude != null) {
            jsonGenerator.writeNumberField("longitude", `object`.longitude!!)
        }
        if (`object`.speed != null) {
            jsonGenerator.writeNumberField("speed", `object`.speed!!)
        }
        if (`object`.time != null) {
            jsonGenerator.writeStringField("time", `object`.time)
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
