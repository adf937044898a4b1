/*
 * Converts DispecerMessage to and from JSON: parse walks one object and keeps only the "message"
 * text, and serialize writes it only when it is non-null.
 */
package cz.callario.driver.model.net.model.dispecer_v1

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

// LoganSquare finds this mapper by the "$$JsonObjectMapper" suffix of the model class name
class `DispecerMessage$$JsonObjectMapper` : JsonMapper<DispecerMessage>() {
    override fun parse(jsonParser: JsonParser): DispecerMessage? {
        val instance = DispecerMessage()
        if (jsonParser.currentToken == null) jsonParser.nextToken()
        if (jsonParser.currentToken != JsonToken.START_OBJECT) {
            // A non-object value is skipped whole and yields null.
            jsonParser.skipChildren()
            return null
        }

        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jsonParser.currentName
            jsonParser.nextToken()

            parseField(instance, fieldName, jsonParser)
            // Skips the nested content of any other key's value so the loop resumes at the next
            // field name.
            jsonParser.skipChildren()
        }
        return instance
    }

    override fun parseField(`object`: DispecerMessage, fieldName: String?, jsonParser: JsonParser) {
        if ("message" == fieldName) {
            `object`.message = jsonParser.getValueAsString(null)
        }
    }

    override fun serialize(`object`: DispecerMessage, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        // A null message writes an empty object, which parses back to a null message.
        if (`object`.message != null) {
            jsonGenerator.writeStringField("message", `object`.message)
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
