/*
 * Converts DispecerCustomer to and from JSON through Jackson's streaming API. parse opens a
 * default instance, confirms that the current token starts an object, and then, for each key,
 * steps onto the value and lets parseField set the matching property. Nested values are skipped
 * after each call. Numeric and boolean fields keep an explicit JSON null as null instead of
 * coercing it. serialize writes only the properties that are not null, in alphabetical key order,
 * and adds the enclosing braces only when writeStartAndEnd is true.
 */
package cz.callario.driver.model.net.model.dispecer_v1

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `DispecerCustomer$$JsonObjectMapper` : JsonMapper<DispecerCustomer>() {
    override fun parse(jsonParser: JsonParser):  DispecerCustomer? {
    // All properties start as null, so keys that are absent remain null.
    var instance = DispecerCustomer()
    // On a parser that has not started, this advances to the first token before the type check.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    };
    // If the input is not an object, for example an array or a scalar, the whole value is skipped
    // and null is returned.
    if (jsonParser.getCurrentToken() !== JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    };
    // The loop ends at the object's closing brace; each token it stops on is a field name.
    while (jsonParser.nextToken() !== JsonToken.END_OBJECT) {
      var fieldName = jsonParser.currentName
      // Advances from the name onto its value, which parseField then reads.
      jsonParser.nextToken()
      parseField(instance,fieldName,jsonParser);
      // After an unmapped object or array value, this moves past its contents; for scalars it does
      // nothing.
      jsonParser.skipChildren()
    }
    return instance
  }

  override  fun parseField(instance: DispecerCustomer, fieldName: String?, jsonParser: JsonParser) {
      // String fields use getValueAsString(null), so a JSON null, or a token with no string form,
      // gives null.
      if ("dic".equals(fieldName)) {
                  instance.dic = jsonParser.getValueAsString(null)
              } else if ("ico".equals(fieldName)) {
                  instance.ico = jsonParser.getValueAsString(null)
              } else if ("id".equals(fieldName)) {
                  // The null check is needed because valueAsLong would turn a JSON null into 0.
                  instance.id = (if ((jsonParser.getCurrentToken() == JsonToken.VALUE_NULL)) null else jsonParser.valueAsLong)
              } else if ("is_invoiced".equals(fieldName)) {
                  // valueAsBoolean treats a non-zero integer or the string "true" as true; for
                  // example, 1 gives true and "yes" gives false.
                  instance.invoiced = (if ((jsonParser.getCurrentToken() == JsonToken.VALUE_NULL)) null else jsonParser.valueAsBoolean)
              } else if ("name".equals(fieldName)) {
                  instance.name = jsonParser.getValueAsString(null)
              } else if ("pays_vat".equals(fieldName)) {
                  // Same null-preserving rule as is_invoiced, applied to pays_vat.
                  instance.paysVat = (if ((jsonParser.getCurrentToken() == JsonToken.VALUE_NULL)) null else jsonParser.valueAsBoolean)
              } else if ("street".equals(fieldName)) {
                  instance.street = jsonParser.getValueAsString(null)
              } else if ("town".equals(fieldName)) {
                  instance.town = jsonParser.getValueAsString(null)
              } else if ("zip".equals(fieldName)) {
                  instance.zip = jsonParser.getValueAsString(null)
              }

      }


/**
 * Each property below is written only when it is set, so a parsed-then-serialized customer keeps
 * unset properties out of the output.
 */
override fun serialize(member: DispecerCustomer, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
          if (writeStartAndEnd) {
              jsonGenerator.writeStartObject()
          };
              if (member.dic != null) {
                  jsonGenerator.writeStringField("dic", member.dic)
              }

              if (member.ico != null) {
                  jsonGenerator.writeStringField("ico", member.ico)
              }

              // The id is written as a JSON number, not as a string.
              if (member.id != null) {
                  jsonGenerator.writeNumberField("id", member.id!!)
              }

              // Written under the key is_invoiced, matching the key parse accepts.
              if (member.invoiced != null) {
                  jsonGenerator.writeBooleanField("is_invoiced", member.invoiced!!)
              }

              if (member.name != null) {
                  jsonGenerator.writeStringField("name", member.name)
              }

              // Written under pays_vat, the same key parseField reads.
              if (member.paysVat != null) {
                  jsonGenerator.writeBooleanField("pays_vat", member.paysVat!!)
              }

              if (member.street != null) {
                  jsonGenerator.writeStringField("street", member.street)
              }

              if (member.town != null) {
                  jsonGenerator.writeStringField("town", member.town)
              }

              if (member.zip != null) {
                  jsonGenerator.writeStringField("zip", member.zip)
              }
          // The closing brace is written only when this call also wrote the opening brace.
          if (writeStartAndEnd) {
              jsonGenerator.writeEndObject()
          }
      }

}
