/*
 * Converts DispecerDriversSignature to and from JSON. parse accepts only an object, walks its
 * fields and lets parseField set currierId and signature by name, ignoring any other key.
 * serialize always writes currierId, even the -1 default, but writes signature only when it is not
 * null.
 */
package cz.callario.driver.model.net.model.dispecer_v1

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.io.IOException

internal class `DispecerDriversSignature$$JsonObjectMapper` : JsonMapper<DispecerDriversSignature>() {
    @Throws(IOException::class)
    override fun parse(jsonParser:JsonParser ):  DispecerDriversSignature? {
        val instance = DispecerDriversSignature()
        if (jsonParser.currentToken == null) {
            jsonParser.nextToken();
        }
        // A value that is not an object, such as null, is skipped and returns null.
        if (jsonParser.currentToken != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jsonParser.currentName;
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Throws(IOException::class)
    override fun parseField(instance:DispecerDriversSignature,  fieldName: String?, jsonParser: JsonParser) {
        if ("currierId".equals(fieldName)) {
            // A JSON null or non-numeric text reads as 0 here, not as the -1 default.
            instance.currierId = jsonParser.valueAsInt;
        } else if ("signature".equals(fieldName)) {
            // Objects and arrays read as null, and other scalars are turned into text.
            instance.signature = jsonParser.getValueAsString(null);
        }
    }

    @Throws(IOException::class)
    override fun serialize(instance:DispecerDriversSignature,  jsonGenerator: JsonGenerator,  writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        jsonGenerator.writeNumberField("currierId", instance.currierId);

        if (instance.signature != null) {
            jsonGenerator.writeStringField("signature", instance.signature);
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
