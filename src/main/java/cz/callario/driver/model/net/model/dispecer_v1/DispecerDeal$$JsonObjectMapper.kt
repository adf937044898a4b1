/*
 * Maps DispecerDeal, a class with no fields, to and from JSON. Parsing accepts any object, reads
 * past all of its fields without storing them and returns an empty instance. Serializing writes
 * either {} or nothing.
 */
package cz.callario.driver.model.net.model.dispecer_v1

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.io.IOException

internal class `DispecerDeal$$JsonObjectMapper` : JsonMapper<DispecerDeal>(){
    @Throws(IOException::class)
    override fun parse(jsonParser:JsonParser ):  DispecerDeal? {
        val instance = DispecerDeal()
        if (jsonParser.currentToken == null) {
            jsonParser.nextToken();
        }
        // A value that is not an object is skipped and gives null.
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

    /**
     * This stores nothing, and the skipChildren call in parse then passes over whatever value each
     * field holds.
     */
    @Throws(IOException::class)
    override fun parseField(instance: DispecerDeal,  fieldName: String?, jsonParser: JsonParser) {
    }

    @Throws(IOException::class)
    override fun serialize(instance:DispecerDeal,  jsonGenerator: JsonGenerator,  writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        // With writeStartAndEnd set to false nothing is written at all, because there are no
        // fields.
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
