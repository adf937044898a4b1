/*
 * Converts DispecerPremiseContainer to and from JSON with Jackson streaming calls. parse steps
 * field by field through one object, lets parseField fill container_id and count, and skips
 * anything else. serialize writes each field only when it holds a value.
 */
package cz.callario.driver.model.net.model.dispecer_v1

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `DispecerPremiseContainer$$JsonObjectMapper` : JsonMapper<DispecerPremiseContainer>() {
    public override fun parse(jsonParser: JsonParser): DispecerPremiseContainer? {
        val instance = DispecerPremiseContainer()
        if (jsonParser.currentToken == null) {
            jsonParser.nextToken()
        }
        // Non-object input, such as a bare null or an array, is skipped as a whole and returns
        // null.
        if (jsonParser.currentToken !== JsonToken.START_OBJECT) {
            jsonParser.skipChildren()
            return null
        }
        while (jsonParser.nextToken() !== JsonToken.END_OBJECT) {
            val fieldName = jsonParser.currentName
            jsonParser.nextToken()
            parseField(instance, fieldName, jsonParser)
            // Skips the value of any unmatched nested field so that the next nextToken call
            // reaches a field name or the closing brace.
            jsonParser.skipChildren()
        }
        return instance
    }

    override fun parseField(instance: DispecerPremiseContainer, fieldName: String?, jsonParser: JsonParser) {
        if ("container_id" == fieldName) {
            // A JSON null keeps the field null; a numeric string such as "42" is coerced to 42 by
            // valueAsLong.
            instance.containerId = if (jsonParser.currentToken == JsonToken.VALUE_NULL) null else jsonParser.valueAsLong
        } else if ("count" == fieldName) {
            instance.count = if (jsonParser.currentToken == JsonToken.VALUE_NULL) null else jsonParser.valueAsInt
        }
    }

    /**
     * singleLine only controls whether the object braces are written around the fields.
     */
    public override fun serialize(`object`: DispecerPremiseContainer, jsonGenerator: JsonGenerator, singleLine: Boolean) {
        if (singleLine) {
            jsonGenerator.writeStartObject()
        }
        val containerId = `object`.containerId
        if (containerId != null) {
            jsonGenerator.writeNumberField("container_id", containerId!!)
        }
        val count = `object`.count
        if (count != null) {
            jsonGenerator.writeNumberField("count", count!!)
        }
        if (singleLine) {
            jsonGenerator.writeEndObject()
        }
    }
}
