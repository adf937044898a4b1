/*
 * Converts DispecerDeliveryDocuments to and from JSON for LoganSquare. parse checks that the value
 * is an object, then walks its fields and hands each value to parseField, which fills the three
 * string properties by name and ignores any other key. serialize writes only the properties that
 * are not null, so a null property and a missing key end up in the same state after a round trip.
 */
package cz.callario.driver.model.net.model.dispecer_v1

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.io.IOException

internal class `DispecerDeliveryDocuments$$JsonObjectMapper` : JsonMapper<DispecerDeliveryDocuments>(){
    @Throws(IOException::class)
    override fun parse(jsonParser:JsonParser ):  DispecerDeliveryDocuments? {
        val instance = DispecerDeliveryDocuments()
        if (jsonParser.currentToken == null) {
            jsonParser.nextToken();
        }
        // Input that is not an object, such as null, is skipped and returns null.
        if (jsonParser.currentToken != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jsonParser.currentName;
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            // This passes over nested objects or arrays, which none of the three fields read, and
            // keeps the loop on field names.
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Throws(IOException::class)
    override fun parseField(instance: DispecerDeliveryDocuments,  fieldName: String?, jsonParser: JsonParser) {
        if ("buyout".equals(fieldName)) {
            // getValueAsString(null) gives null for a JSON null, an object or an array. Numbers
            // and booleans become their text, so 12 becomes "12".
            instance.buyout = jsonParser.getValueAsString(null);
        } else if ("packages".equals(fieldName)) {
            instance.packages = jsonParser.getValueAsString(null);
        } else if ("sellout".equals(fieldName)) {
            instance.sellout = jsonParser.getValueAsString(null);
        }
    }

    @Throws(IOException::class)
    override fun serialize(instance:DispecerDeliveryDocuments,  jsonGenerator: JsonGenerator,  writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        if (instance.buyout != null) {
            jsonGenerator.writeStringField("buyout", instance.buyout);
        }
        if (instance.packages != null) {
            jsonGenerator.writeStringField("packages", instance.packages);
        }
        if (instance.sellout != null) {
            jsonGenerator.writeStringField("sellout", instance.sellout);
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
