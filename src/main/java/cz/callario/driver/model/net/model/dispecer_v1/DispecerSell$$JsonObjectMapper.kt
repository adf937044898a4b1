/*
 * Reads and writes DispecerSell as a JSON object with numeric keys amount, price and product_id,
 * where the last is stored in productId. parse walks the fields through parseField, and serialize
 * leaves out any null property.
 */
package cz.callario.driver.model.net.model.dispecer_v1

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `DispecerSell$$JsonObjectMapper` : JsonMapper<DispecerSell>() {

	override fun parse( parser: JsonParser): DispecerSell? {
		val instance = DispecerSell()

    if (parser.currentToken == null) {
      parser.nextToken()
    }

    // Non-object input, including JSON null, is skipped and yields null.
    if (parser.currentToken != JsonToken.START_OBJECT) {
      parser.skipChildren()
      return null
    }

    while (parser.nextToken() != JsonToken.END_OBJECT) {
      val fieldName = parser.currentName
      parser.nextToken()
      parseField(instance, fieldName, parser)
      parser.skipChildren()
    }

    return instance
	}

	override fun parseField(instance: DispecerSell, fieldName: String?, parser: JsonParser) {
		if ("amount".equals(fieldName)) {
			// The VALUE_NULL check keeps a JSON null as null, where valueAsDouble alone would give
			// 0.0. valueAsDouble also converts text, so the string "2.5" becomes 2.5.
			instance.amount = if (parser.currentToken != JsonToken.VALUE_NULL) parser.valueAsDouble else null
		} else if ("price".equals(fieldName)) {
			instance.price = if (parser.currentToken != JsonToken.VALUE_NULL) parser.valueAsDouble else null
		} else if ("product_id".equals(fieldName)) {
			instance.productId = if (parser.currentToken != JsonToken.VALUE_NULL) parser.valueAsLong else null
		}
	}

	override fun serialize(
			instance: DispecerSell,
			generator: JsonGenerator,
			writeObjectWrapper: Boolean) {
		if (writeObjectWrapper) {
			generator.writeStartObject()
		}

		if (instance.amount != null) {
			generator.writeNumberField("amount", instance.amount!!)
		}
		if (instance.price != null) {
			generator.writeNumberField("price", instance.price!!)
		}
		if (instance.productId != null) {
			// The key written here is product_id, matching the name parseField accepts, not the
			// property name productId.
			generator.writeNumberField("product_id", instance.productId!!)
		}

		if (writeObjectWrapper) {
			generator.writeEndObject()
		}
	}
}
