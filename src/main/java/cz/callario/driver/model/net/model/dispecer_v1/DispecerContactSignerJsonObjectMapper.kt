/*
 * Converts DispecerContactSigner to and from JSON through the Jackson streaming API. parse creates
 * a default instance and positions the parser on the opening brace. For each key it steps onto the
 * value and hands both to parseField, which fills the matching property. serialize writes the
 * properties that are not null, and wraps them in braces only when asked to.
 */
package cz.callario.driver.model.net.model.dispecer_v1

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `DispecerContactSigner$$JsonObjectMapper` : JsonMapper<DispecerContactSigner>() {
    override fun parse(jsonParser: JsonParser):  DispecerContactSigner? {
    // Keys that are absent or not matched leave the constructor defaults in place, so a missing id
    // stays empty.
    var instance = DispecerContactSigner()
    // A fresh parser has no current token yet, so it is moved onto the first one.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    };
    // Input that is not an object, such as an array or a scalar, is skipped together with its
    // children and gives null.
    if (jsonParser.getCurrentToken() !== JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    };
    while (jsonParser.nextToken() !== JsonToken.END_OBJECT) {
      var fieldName = jsonParser.currentName
      // Steps from the key name onto its value, so parseField reads the value token.
      jsonParser.nextToken()
      parseField(instance,fieldName,jsonParser);
      // After a value that is an object or an array, this moves past its nested content so the
      // loop continues at the next key; on a scalar it does nothing.
      jsonParser.skipChildren()
    }
    return instance
  }

  override  fun parseField(instance: DispecerContactSigner, fieldName: String?, jsonParser: JsonParser) {
      // Keys are compared case-sensitively, and keys not listed here are ignored.
      if ("firstName".equals(fieldName)) {
                  instance.firstName = jsonParser.getValueAsString(null)
              } else if ("id".equals(fieldName)) {
                  instance.id = jsonParser.getValueAsString(null)
              } else if ("lastName".equals(fieldName)) {
                  instance.lastName = jsonParser.getValueAsString(null)
              }

      }


/**
 * Passing writeStartAndEnd as false lets a caller put these fields inside an object it has already
 * opened.
 */
override fun serialize(member: DispecerContactSigner, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
          if (writeStartAndEnd) {
              jsonGenerator.writeStartObject()
          };
              // A null name is left out instead of being written as JSON null.
              if (member.firstName != null) {
                  jsonGenerator.writeStringField("firstName", member.firstName)
              }

              if (member.id != null) {
                  jsonGenerator.writeStringField("id", member.id)
              }

              if (member.lastName != null) {
                  jsonGenerator.writeStringField("lastName", member.lastName)
              }
          if (writeStartAndEnd) {
              jsonGenerator.writeEndObject()
          }
      }

}
