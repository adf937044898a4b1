/*
 * Reads and writes the generic DispecerDataWrapper envelope as JSON for LoganSquare, passing each
 * item of its data array to a mapper for the element type T. The constructor puts this mapper into
 * the shared mapper map before it asks LoganSquare for the element mapper. Any lookup made while
 * that element mapper is built therefore finds this instance already registered. parse walks the
 * object's fields and sends each value to parseField. serialize writes data, status and total in
 * that order.
 */
package cz.callario.driver.model.net.model.dispecer_v1

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.bluelinelabs.logansquare.ParameterizedType
import com.bluelinelabs.logansquare.util.SimpleArrayMap
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.io.IOException

// LoganSquare finds this mapper by the "$$JsonObjectMapper" class name suffix
internal class `DispecerDataWrapper$$JsonObjectMapper`<T>(type:ParameterizedType<*>, type1: ParameterizedType<T>, map: SimpleArrayMap<ParameterizedType<*>, JsonMapper<*>>) : JsonMapper<DispecerDataWrapper<T>>(){
    /**
     * The element mapper is resolved once in init from type1 and is used for every array item,
     * both when parsing and when serializing.
     */
    private val m84ClassJsonMapper: JsonMapper<T>
    init{
        map.put(type, this);
        m84ClassJsonMapper = LoganSquare.mapperFor(type1, map);
    }

    @Throws(IOException::class)
    override fun parse(jsonParser:JsonParser ):  DispecerDataWrapper<T>? {
        val instance = DispecerDataWrapper<T>()
        // A fresh parser has no current token yet, so it is advanced once. When this is called on
        // a nested value, the parser already sits on that value.
        if (jsonParser.currentToken == null){
            jsonParser.nextToken();
        }
        // Any value that is not an object, such as null or a number, is skipped as a whole and
        // gives null instead of a wrapper.
        if (jsonParser.currentToken != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        // Each loop turn stops on a field name and then moves to its value. The skipChildren call
        // after parseField passes over any object or array left unread, so unknown fields cannot
        // throw the loop off its field names.
        while (jsonParser.nextToken() != JsonToken.END_OBJECT){
            val fieldName = jsonParser.currentName
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Throws(IOException::class)
    override fun parseField(instance: DispecerDataWrapper<T>,  fieldName: String?, jsonParser: JsonParser) {
        if ("data".equals(fieldName)) {
            // A JSON array builds the list one element at a time. Null or any scalar gives an
            // empty list, so data is always assigned once this key appears.
            if( jsonParser.currentToken == JsonToken.START_ARRAY){
                val list = ArrayList<T>();
                // The element mapper starts on the element's first token and leaves the parser on
                // its last one. nextToken here then moves on to the next element or to the end of
                // the array.
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    val elementValue = m84ClassJsonMapper.parse(jsonParser);
                    list.add(elementValue);
                }
                instance.data = list;
            }else {
                instance.data = ArrayList<T>()
            }
        } else if ("status".equals(fieldName) ) {
            // Numeric strings are converted, while values Jackson cannot convert, including null,
            // read as 0.
            instance.status = jsonParser.valueAsInt;
        } else if ("total".equals(fieldName) ) {
            instance.total = jsonParser.valueAsLong;
        }
    }

    @Throws(IOException::class)
    override fun serialize(instance: DispecerDataWrapper<T>,  jsonGenerator: JsonGenerator,  writeStartAndEnd: Boolean ) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        // data is read with no check, so it must have been assigned before serialize is called.
        instance.data.let {
            val iterator = it.iterator()
            jsonGenerator.writeFieldName("data")
            jsonGenerator.writeStartArray()

            while (iterator.hasNext()) {
                val datum = iterator.next()
                // Null elements are dropped, so a list [a, null, b] is written as a two-element
                // array.
                if (datum != null) {
                    m84ClassJsonMapper.serialize(datum, jsonGenerator, true);
                }

            }
            jsonGenerator.writeEndArray()
        }
        // status and total are always written, including their -1 defaults when parsing never set
        // them.
        jsonGenerator.writeNumberField("status", instance.status);
        jsonGenerator.writeNumberField("total", instance.total);

        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
