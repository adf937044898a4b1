/*
 * Reads and writes DispecerConfigurationWrapper, whose only JSON key, configuration, holds a
 * nested object handed to the DispecerConfiguration mapper. parse follows the same token loop as
 * that mapper, and both directions delegate the nested object rather than reading its fields here.
 */
package cz.callario.driver.model.net.model.dispecer_v1

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

import java.io.IOException

class `DispecerConfigurationWrapper$$JsonObjectMapper` : JsonMapper<DispecerConfigurationWrapper>() {

    companion object {
        /**
         * Looked up once, when the companion is first used, and shared by parse and serialize.
         */
        private val CZ_CALLARIO_DRIVER_MODEL_NET_MODEL_DISPECER_V1_DISPECERCONFIGURATION__JSONOBJECTMAPPER = LoganSquare.mapperFor(DispecerConfiguration::class.java)
    }

    @Throws(IOException::class)
    override fun parse(jsonParser: JsonParser): DispecerConfigurationWrapper? {
        var instance: DispecerConfigurationWrapper? = DispecerConfigurationWrapper()
        if (jsonParser.currentToken == null) {
            jsonParser.nextToken()
        }
        if (jsonParser.currentToken !== JsonToken.START_OBJECT) {
            jsonParser.skipChildren()
            // Non-object input yields null, the same contract as the nested mapper.
            return null
        }
        while (jsonParser.nextToken() !== JsonToken.END_OBJECT) {
            val fieldName = jsonParser.currentName
            jsonParser.nextToken()
            parseField(instance, fieldName, jsonParser)
            // Skips an unknown key's nested value. After the nested parse, the parser already sits
            // on that object's END_OBJECT, so this call does nothing then.
            jsonParser.skipChildren()
        }
        return instance
    }

    @Throws(IOException::class)
    override fun parseField(dispecerConfigurationWrapper: DispecerConfigurationWrapper?, fieldName: String?, jsonParser: JsonParser) {
        // Only this key is read; every other key is skipped by the loop in parse.
        if ("configuration".equals(fieldName)) {
            dispecerConfigurationWrapper!!.configuration = CZ_CALLARIO_DRIVER_MODEL_NET_MODEL_DISPECER_V1_DISPECERCONFIGURATION__JSONOBJECTMAPPER.parse(jsonParser)
        }
    }

    @Throws(IOException::class)
    override fun serialize(`object`: DispecerConfigurationWrapper?, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        if (`object`!!.configuration != null) {
            jsonGenerator.writeFieldName("configuration")
            // Passing true makes the nested mapper emit the braces around the configuration
            // fields, since only the field name was written here.
            CZ_CALLARIO_DRIVER_MODEL_NET_MODEL_DISPECER_V1_DISPECERCONFIGURATION__JSONOBJECTMAPPER.serialize(`object`.configuration, jsonGenerator, true)
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
