/*
 * Reads and writes DispecerContainer with Jackson's streaming parser and generator. parse checks
 * for an opening object, walks the key/value pairs through parseField and skips nested values it
 * does not map. serialize always emits amount, but emits product_id only when it is set.
 */
package cz.callario.driver.model.net.model.dispecer_v1

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `DispecerContainer$$JsonObjectMapper` : JsonMapper<DispecerContainer>() {
    override fun parse(jsonParser: JsonParser):  DispecerContainer? {
    // If the amount key never appears, the instance keeps -1.
    var instance = DispecerContainer()
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    };
    // Anything other than an object start gives null after its content is skipped.
    if (jsonParser.getCurrentToken() !== JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    };
    while (jsonParser.nextToken() !== JsonToken.END_OBJECT) {
      var fieldName = jsonParser.currentName
      jsonParser.nextToken()
      parseField(instance,fieldName,jsonParser);
      // Skips any nested array or object under an unmapped key, so the next token is a key or the
      // closing brace.
      jsonParser.skipChildren()
    }
    return instance
  }

  override  fun parseField(instance: DispecerContainer, fieldName: String?, jsonParser: JsonParser) {
      if ("amount".equals(fieldName)) {
                  // valueAsInt coerces the current token; a JSON null gives 0, so {"amount":null}
                  // ends as 0, not -1.
                  instance.amount = jsonParser.valueAsInt
              } else if ("product_id".equals(fieldName)) {
                  // An explicit JSON null is kept as null instead of being coerced to 0 by
                  // valueAsLong.
                  instance.productId = (if ((jsonParser.getCurrentToken() == JsonToken.VALUE_NULL)) null else jsonParser.valueAsLong)
              }

      }


override fun serialize(member: DispecerContainer, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
          if (writeStartAndEnd) {
              jsonGenerator.writeStartObject()
          };
      // amount cannot be null, so it is written even when it still holds -1.
      jsonGenerator.writeNumberField("amount", member.amount);
      if (member.productId != null) {
                  jsonGenerator.writeNumberField("product_id", member.productId!!)
              }
          if (writeStartAndEnd) {
              jsonGenerator.writeEndObject()
          }
      }

}
