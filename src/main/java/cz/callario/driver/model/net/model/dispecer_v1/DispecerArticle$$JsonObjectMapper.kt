/*
 * Reads and writes DispecerArticle as JSON for LoganSquare, using Jackson's streaming parser and
 * generator. parse requires the current or next token to open an object; otherwise it skips that
 * value and returns null. Each key is then passed to parseField, which maps snake_case keys such
 * as default_price, package and short_name onto the Kotlin properties. Every property is nullable,
 * so serialize writes a key only for a non-null value, and a round trip turns an explicit JSON
 * null into an absent key.
 */
package cz.callario.driver.model.net.model.dispecer_v1

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.io.IOException

class `DispecerArticle$$JsonObjectMapper` : JsonMapper<DispecerArticle>() {
    @Throws(IOException::class)
    override fun parse(jsonParser: JsonParser): DispecerArticle? {
        val `object` = DispecerArticle()
        if (jsonParser.currentToken == null) {
            jsonParser.nextToken()
        }
        if (jsonParser.currentToken != JsonToken.START_OBJECT) {
            jsonParser.skipChildren()
            return null
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jsonParser.currentName
            // Moves from the key to its value, so parseField always sees the value token as
            // current.
            jsonParser.nextToken()
            parseField(`object`, fieldName, jsonParser)
            // Consumes the rest of an object or array value, including one under an unknown key,
            // and leaves the parser at the end of that value.
            jsonParser.skipChildren()
        }
        return `object`
    }

    @Throws(IOException::class)
    override fun parseField(instance: DispecerArticle?, fieldName: String, jsonParser: JsonParser) {
        if ("container" == fieldName) {
            // Checking for VALUE_NULL first keeps a JSON null as null; getValueAsInt would
            // otherwise turn it into 0.
            instance!!.container = if (jsonParser.currentToken != JsonToken.VALUE_NULL) jsonParser.valueAsInt else null
        } else if ("default_price" == fieldName) {
            instance!!.defaultPrice = if (jsonParser.currentToken != JsonToken.VALUE_NULL) jsonParser.valueAsDouble else null
        } else if ("deleted" == fieldName) {
            // The Boolean gets the same null handling, where Jackson's default would otherwise be
            // false.
            instance!!.deleted = if (jsonParser.currentToken != JsonToken.VALUE_NULL) jsonParser.valueAsBoolean else null
        } else if ("direction" == fieldName) {
            instance!!.direction = if (jsonParser.currentToken != JsonToken.VALUE_NULL) jsonParser.valueAsInt else null
        } else if ("id" == fieldName) {
            instance!!.id = if (jsonParser.currentToken != JsonToken.VALUE_NULL) jsonParser.valueAsLong else null
        } else if ("name" == fieldName) {
            // getValueAsString(null) returns null for a JSON null, so the string properties need
            // no separate token check.
            instance!!.name = jsonParser.getValueAsString(null)
        } else if ("order" == fieldName) {
            instance!!.order = if (jsonParser.currentToken != JsonToken.VALUE_NULL) jsonParser.valueAsInt else null
        } else if ("package" == fieldName) {
            instance!!.packageSize = if (jsonParser.currentToken != JsonToken.VALUE_NULL) jsonParser.valueAsInt else null
        } else if ("short_name" == fieldName) {
            instance!!.shortName = jsonParser.getValueAsString(null)
        } else if ("unit" == fieldName) {
            instance!!.unit = jsonParser.getValueAsString(null)
        } else if ("vat" == fieldName) {
            instance!!.vat = jsonParser.getValueAsString(null)
        }
    }

    @Throws(IOException::class)
    override fun serialize(`object`: DispecerArticle, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        // Passing writeStartAndEnd = false writes only the fields, which lets a caller place them
        // inside an object it opened itself.
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        // Example: with only id = 7 set, the output is {"id":7} and no other key appears.
        if (`object`.container != null) {
            jsonGenerator.writeNumberField("container", `object`.container!!)
        }
        if (`object`.defaultPrice != null) {
            jsonGenerator.writeNumberField("default_price", `object`.defaultPrice!!)
        }
        if (`object`.deleted != null) {
            jsonGenerator.writeBooleanField("deleted", `object`.deleted!!)
        }
        if (`object`.direction != null) {
            jsonGenerator.writeNumberField("direction", `object`.direction!!)
        }
        if (`object`.id != null) {
            jsonGenerator.writeNumberField("id", `object`.id!!)
        }
        if (`object`.name != null) {
            jsonGenerator.writeStringField("name", `object`.name)
        }
        if (`object`.order != null) {
            jsonGenerator.writeNumberField("order", `object`.order!!)
        }
        if (`object`.packageSize != null) {
            jsonGenerator.writeNumberField("package", `object`.packageSize!!)
        }
        if (`object`.shortName != null) {
            jsonGenerator.writeStringField("short_name", `object`.shortName)
        }
        if (`object`.unit != null) {
            jsonGenerator.writeStringField("unit", `object`.unit)
        }
        if (`object`.vat != null) {
            jsonGenerator.writeStringField("vat", `object`.vat)
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
