/*
 * Converts DispecerCartage to and from JSON and hands each element of the stopovers array to the
 * DispecerStopover mapper. parse checks that the input is an object, then passes each field to
 * parseField, which sets the matching property; unknown keys are skipped. serialize writes the
 * non-null properties and writes stopovers as a nested array of objects.
 */
package cz.callario.driver.model.net.model.dispecer_v1

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

import java.io.IOException
import java.util.ArrayList

// LoganSquare resolves mappers by the "<Model>$$JsonObjectMapper" class name
class `DispecerCartage$$JsonObjectMapper` : JsonMapper<DispecerCartage>() {
    companion object {
        /**
         * Looked up once and shared by every parse and serialize call for the stopover elements.
         */
        private val stopoverMapper = LoganSquare.mapperFor(DispecerStopover::class.java)
    }

    @Throws(IOException::class)
    override fun parse(jp: JsonParser): DispecerCartage? {
        var instance: DispecerCartage? = DispecerCartage()
        // A fresh parser has no current token, so it is advanced; a nested call arrives already on
        // START_OBJECT.
        if (jp.currentToken == null) {
            jp.nextToken()
        }
        // Input other than an object, including JSON null, is skipped and gives null.
        if (jp.currentToken !== JsonToken.START_OBJECT) {
            jp.skipChildren()
            return null
        }
        while (jp.nextToken() !== JsonToken.END_OBJECT) {
            val fieldName = jp.currentName
            jp.nextToken()
            parseField(instance, fieldName, jp)
            // Consumes any unread nested value of an unknown key; after the stopovers branch the
            // parser already sits on END_ARRAY, so nothing more is skipped.
            jp.skipChildren()
        }
        return instance
    }

    @Throws(IOException::class)
    override fun parseField(instance: DispecerCartage?, fieldName: String?, jp: JsonParser) {
        if ("area".equals(fieldName)) {
            // getValueAsString(null) returns the text of a scalar, so 7 becomes "7", and returns
            // null for JSON null or for a nested object or array.
            instance!!.area = jp.getValueAsString(null)
        } else if ("date".equals(fieldName)) {
            instance!!.date = jp.getValueAsString(null)
        } else if ("deleted".equals(fieldName)) {
            instance!!.deleted = if (jp.currentToken !== JsonToken.VALUE_NULL) jp.valueAsBoolean else null
        } else if ("id".equals(fieldName)) {
            instance!!.id = if (jp.currentToken !== JsonToken.VALUE_NULL) jp.valueAsLong else null
        } else if ("route".equals(fieldName)) {
            instance!!.route = jp.getValueAsString(null)
        } else if ("route_id".equals(fieldName)) {
            instance!!.routeId = if (jp.currentToken !== JsonToken.VALUE_NULL) jp.valueAsLong else null
        } else if ("stopovers".equals(fieldName)) {
            // A value that is not an array, including JSON null, sets stopovers to null.
            if (jp.currentToken == JsonToken.START_ARRAY) {
                val collection1 = ArrayList<DispecerStopover>()
                // Each nextToken puts the parser on an element's first token, and the element
                // mapper reads to that element's end, so the loop stops at the array's closing
                // bracket; for [{...},{...}] the list gets two stopovers.
                while (jp.nextToken() != JsonToken.END_ARRAY) {
                    collection1.add(stopoverMapper.parse(jp))
                }
                instance!!.stopovers = collection1
            } else {
                instance!!.stopovers = null
            }
        }
    }

    @Throws(IOException::class)
    override fun serialize(`object`: DispecerCartage?, jgen: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jgen.writeStartObject()
        }
        if (`object`!!.area != null) {
            jgen.writeStringField("area", `object`.area)
        }
        if (`object`.date != null) {
            jgen.writeStringField("date", `object`.date)
        }
        if (`object`.deleted != null) {
            jgen.writeBooleanField("deleted", `object`.deleted!!)
        }
        if (`object`.id != null) {
            jgen.writeNumberField("id", `object`.id!!)
        }
        if (`object`.route != null) {
            jgen.writeStringField("route", `object`.route)
        }
        if (`object`.routeId != null) {
            jgen.writeNumberField("route_id", `object`.routeId!!)
        }
        // A null list is left out of the output, while an empty list is written as [].
        if (`object`.stopovers != null) {
            jgen.writeFieldName("stopovers")
            jgen.writeStartArray()
            for (stopovers1_item in `object`.stopovers!!) {
                // Null elements are left out of the array, so a list of a, null and b is written
                // as two objects.
                if (stopovers1_item != null) {
                    // Passing true makes the element mapper wrap each stopover in its own braces.
                    stopoverMapper.serialize(stopovers1_item, jgen, true)
                }
            }
            jgen.writeEndArray()
        }
        if (writeStartAndEnd) {
            jgen.writeEndObject()
        }
    }
}
