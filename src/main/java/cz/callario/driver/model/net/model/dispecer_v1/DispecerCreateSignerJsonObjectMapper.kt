/*
 * Maps DispecerCreateSigner to and from JSON through Jackson streaming. parse must start with the
 * parser before or on an object start. It loops over the keys until the closing brace, passes each
 * value to parseField and then skips any nested structure left unread. serialize writes the four
 * string properties in alphabetical key order, leaves out null names, and writes braces only when
 * writeStartAndEnd is true.
 */
package cz.callario.driver.model.net.model.dispecer_v1

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

class `DispecerCreateSigner$$JsonObjectMapper` : JsonMapper<DispecerCreateSigner>() {
    override fun parse(jsonParser: JsonParser):  DispecerCreateSigner? {
    // Starts with empty ids and null names, so keys missing from the input keep these values.
    var instance = DispecerCreateSigner()
    // Moves onto the first token when the parser has not been advanced yet.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    };
    // A non-object value returns null, and its children are consumed so the stream stays aligned.
    if (jsonParser.getCurrentToken() !== JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    };
    while (jsonParser.nextToken() !== JsonToken.END_OBJECT) {
      // Inside the object, each token the loop stops on is a field name.
      var fieldName = jsonParser.currentName
      // Moves from the name onto the value before parseField reads it.
      jsonParser.nextToken()
      parseField(instance,fieldName,jsonParser);
      // Skips the contents of an unmapped nested object or array; for a plain value the parser
      // stays where it is.
      jsonParser.skipChildren()
    }
    return instance
  }

  override  fun parseField(instance: DispecerCreateSigner, fieldName: String?, jsonParser: JsonParser) {
      // The branches are matched by exact key, and an unrecognised key changes nothing.
      if ("contactId".equals(fieldName)) {
                  instance.contactId = jsonParser.getValueAsString(null)
              } else if ("firstName".equals(fieldName)) {
                  instance.firstName = jsonParser.getValueAsString(null)
              } else if ("lastName".equals(fieldName)) {
                  instance.lastName = jsonParser.getValueAsString(null)
              } else if ("premiseId".equals(fieldName)) {
                  instance.premiseId = jsonParser.getValueAsString(null)
              }

      }


/**
 * Keys are written in the same order as the checks below: contactId, firstName, lastName,
 * premiseId.
 */
override fun serialize(member: DispecerCreateSigner, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
          if (writeStartAndEnd) {
              jsonGenerator.writeStartObject()
          };
              // An empty contactId is still written, as an empty string.
              if (member.contactId != null) {
                  jsonGenerator.writeStringField("contactId", member.contactId)
              }

              // Name fields are written only when set, so a round trip keeps missing names
              // missing.
              if (member.firstName != null) {
                  jsonGenerator.writeStringField("firstName", member.firstName)
              }

              if (member.lastName != null) {
                  jsonGenerator.writeStringField("lastName", member.lastName)
              }

              if (member.premiseId != null) {
                  jsonGenerator.writeStringField("premiseId", member.premiseId)
              }
          if (writeStartAndEnd) {
              jsonGenerator.writeEndObject()
          }
      }

}
