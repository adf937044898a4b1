/*
 * Reads and writes DispecerRemoteConfig as JSON with Jackson. parse requires an object. For each
 * key it advances to the value and lets parseField set the matching switch or the due date count,
 * and keys it does not know are skipped. serialize writes all five fields every time, in
 * alphabetical order of key.
 */
package cz.callario.driver.model.net.model.dispecer_v1

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `DispecerRemoteConfig$$JsonObjectMapper` : JsonMapper<DispecerRemoteConfig>() {
    public override fun parse(jsonParser: JsonParser): DispecerRemoteConfig? {
        val instance = DispecerRemoteConfig()
        // Steps onto the first token when the parser has not been advanced yet.
        if (jsonParser.currentToken == null) {
            jsonParser.nextToken()
        }
        if (jsonParser.currentToken !== JsonToken.START_OBJECT) {
            jsonParser.skipChildren()
            return null
        }
        while (jsonParser.nextToken() !== JsonToken.END_OBJECT) {
            val fieldName = jsonParser.currentName
            jsonParser.nextToken()
            parseField(instance, fieldName, jsonParser)
            // Consumes any nested structure left in the current value, so the loop's next token is
            // either a field name or the end of the object.
            jsonParser.skipChildren()
        }
        return instance
    }

    override fun parseField(instance: DispecerRemoteConfig, fieldName: String?, jsonParser: JsonParser) {
        if ("allowBarcodes" == fieldName) {
            // valueAsBoolean reads a JSON null or any string other than "true" as false, and reads
            // a number as true only when it is nonzero.
            instance.allowBarcodes = jsonParser.valueAsBoolean
        } else if ("allowDeveloperOptions" == fieldName) {
            instance.allowDeveloperOptions = jsonParser.valueAsBoolean
        } else if ("allowQrCodes" == fieldName) {
            instance.allowQrCodes = jsonParser.valueAsBoolean
        } else if ("allowSignatures" == fieldName) {
            instance.allowSignatures = jsonParser.valueAsBoolean
        } else if ("invoiceDueDateDays" == fieldName) {
            // A JSON null here gives 0, not the default of 7.
            instance.invoiceDueDateDays = jsonParser.valueAsLong
        }
    }

    /**
     * No null checks are needed because every field is a non-null primitive.
     */
    public override fun serialize(`object`: DispecerRemoteConfig, jsonGenerator: JsonGenerator, singleLine: Boolean) {
        if (singleLine) {
            jsonGenerator.writeStartObject()
        }
        jsonGenerator.writeBooleanField("allowBarcodes", `object`.allowBarcodes)
        jsonGenerator.writeBooleanField("allowDeveloperOptions", `object`.allowDeveloperOptions)
        jsonGenerator.writeBooleanField("allowQrCodes", `object`.allowQrCodes)
        jsonGenerator.writeBooleanField("allowSignatures", `object`.allowSignatures)
        jsonGenerator.writeNumberField("invoiceDueDateDays", `object`.invoiceDueDateDays)
        if (singleLine) {
            jsonGenerator.writeEndObject()
        }
    }
}
