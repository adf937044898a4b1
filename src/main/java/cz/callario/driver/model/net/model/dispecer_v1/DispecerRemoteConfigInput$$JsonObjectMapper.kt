/*
 * Reads and writes DispecerRemoteConfigInput as a flat JSON object whose six string keys match its
 * property names. parse opens an empty instance, walks each key and hands the value to parseField.
 * serialize writes the keys back but skips null properties, so a missing key and a null value
 * produce the same output.
 */
package cz.callario.driver.model.net.model.dispecer_v1

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `DispecerRemoteConfigInput$$JsonObjectMapper` : JsonMapper<DispecerRemoteConfigInput>() {

	override fun parse( parser: JsonParser): DispecerRemoteConfigInput? {
		val instance = DispecerRemoteConfigInput()

    // A fresh parser has no current token yet, so advancing once is needed for the object check
    // below to see the first token.
    if (parser.currentToken == null) {
      parser.nextToken()
    }

    // Input that is not an object, such as JSON null or a bare string, is skipped whole and gives
    // null rather than an empty instance.
    if (parser.currentToken != JsonToken.START_OBJECT) {
      parser.skipChildren()
      return null
    }

    while (parser.nextToken() != JsonToken.END_OBJECT) {
      val fieldName = parser.currentName
      parser.nextToken()
      parseField(instance, fieldName, parser)
      // Skips a nested object or array that parseField did not read, such as an unknown key
      // holding an object, so the loop resumes at the next key. It does nothing for scalar values.
      parser.skipChildren()
    }

    return instance
	}

	override fun parseField(instance: DispecerRemoteConfigInput, fieldName: String?, parser: JsonParser) {
		if ("appVersion".equals(fieldName)) {
			// getValueAsString returns the text of any scalar, so the number 42 becomes "42". JSON
			// null, objects and arrays give the null default. Keys not listed here are ignored.
			instance.appVersion = parser.getValueAsString(null)
		} else if ("applicationId".equals(fieldName)) {
			instance.applicationId = parser.getValueAsString(null)
		} else if ("courierClient".equals(fieldName)) {
			instance.courierClient = parser.getValueAsString(null)
		} else if ("courierCountry".equals(fieldName)) {
			instance.courierCountry = parser.getValueAsString(null)
		} else if ("courierId".equals(fieldName)) {
			instance.courierId = parser.getValueAsString(null)
		} else if ("courierName".equals(fieldName)) {
			instance.courierName = parser.getValueAsString(null)
		}
	}

	override fun serialize(
			instance: DispecerRemoteConfigInput,
			generator: JsonGenerator,
			writeObjectWrapper: Boolean) {
		if (writeObjectWrapper) {
			generator.writeStartObject()
		}

		if (instance.appVersion != null) {
			generator.writeStringField("appVersion", instance.appVersion!!)
		}
		if (instance.applicationId != null) {
			generator.writeStringField("applicationId", instance.applicationId!!)
		}
		if (instance.courierClient != null) {
			generator.writeStringField("courierClient", instance.courierClient!!)
		}
		if (instance.courierCountry != null) {
			generator.writeStringField("courierCountry", instance.courierCountry!!)
		}
		if (instance.courierId != null) {
			generator.writeStringField("courierId", instance.courierId!!)
		}
		if (instance.courierName != null) {
			generator.writeStringField("courierName", instance.courierName!!)
		}

		if (writeObjectWrapper) {
			generator.writeEndObject()
		}
	}
}
