/*
 * Reads and writes DispecerSupplier as JSON through LoganSquare's JsonMapper contract with
 * Jackson's streaming parser and generator. parse moves to the object and feeds each key, with the
 * parser on its value, to parseField. It then skips any object or array value, since every field
 * here is a flat scalar: strings, one Boolean and one Long id. serialize writes only non-null
 * fields, and adds braces only when writeStartAndEnd is true.
 */
package cz.callario.driver.model.net.model.dispecer_v1

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.io.IOException

class `DispecerSupplier$$JsonObjectMapper` : JsonMapper<DispecerSupplier>() {
  @Throws(IOException::class)
  public override fun parse(jsonParser: JsonParser): DispecerSupplier? {
    val instance = DispecerSupplier()
    if (jsonParser.currentToken == null) {
      jsonParser.nextToken()
    }
    // A non-object value, such as a JSON null, yields null instead of a supplier.
    if (jsonParser.currentToken != JsonToken.START_OBJECT) {
      jsonParser.skipChildren()
      return null
    }
    while (jsonParser.nextToken() !== JsonToken.END_OBJECT) {
      val fieldName = jsonParser.currentName
      jsonParser.nextToken()
      parseField(instance, fieldName, jsonParser)
      // No branch of parseField consumes an object or array, so a nested value under any key is
      // skipped here, which keeps the loop on the next key.
      jsonParser.skipChildren()
    }
    return instance
  }

  @Throws(IOException::class)
  public override fun parseField(
    instance: DispecerSupplier, fieldName: String?, jsonParser: JsonParser
  ) {
    // The JSON key "bank" fills bankAccount; serialize writes it back under the same key.
    if ("bank" == fieldName) {
      instance.bankAccount = jsonParser.getValueAsString(null)
    } else if ("carrierCompanyNo" == fieldName) {
      instance.carrierCompanyNo = jsonParser.getValueAsString(null)
    } else if ("city" == fieldName) {
      instance.city = jsonParser.getValueAsString(null)
    } else if ("deleted" == fieldName) {
      // null stays null; other tokens use Jackson's boolean coercion, so 1 or "true" gives true
      // and anything unconvertible gives false.
      instance.deleted =
        if (jsonParser.currentToken != JsonToken.VALUE_NULL) jsonParser.valueAsBoolean else null
    } else if ("dic" == fieldName) {
      instance.dic = jsonParser.getValueAsString(null)
    } else if ("ico" == fieldName) {
      instance.ico = jsonParser.getValueAsString(null)
    } else if ("id" == fieldName) {
      // Read as Long; a JSON null leaves id null rather than 0.
      instance.id =
        if (jsonParser.currentToken != JsonToken.VALUE_NULL) jsonParser.valueAsLong else null
    } else if ("name" == fieldName) {
      instance.name = jsonParser.getValueAsString(null)
    } else if ("postcode" == fieldName) {
      instance.postcode = jsonParser.getValueAsString(null)
    } else if ("receiverCompanyNo" == fieldName) {
      instance.receiverCompanyNo = jsonParser.getValueAsString(null)
    } else if ("receiverEupNo" == fieldName) {
      instance.receiverEupNo = jsonParser.getValueAsString(null)
    } else if ("street" == fieldName) {
      instance.street = jsonParser.getValueAsString(null)
    }
  }

  @Throws(IOException::class)
  public override fun serialize(
    `object`: DispecerSupplier?, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean
  ) {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject()
    }
    // The supplier must be non-null; a null one fails at this !! with a NullPointerException.
    if (`object`!!.bankAccount != null) {
      jsonGenerator.writeStringField("bank", `object`.bankAccount)
    }
    if (`object`.carrierCompanyNo != null) {
      jsonGenerator.writeStringField("carrierCompanyNo", `object`.carrierCompanyNo)
    }
    if (`object`.city != null) {
      jsonGenerator.writeStringField("city", `object`.city)
    }
    if (`object`.deleted != null) {
      jsonGenerator.writeBooleanField("deleted", `object`.deleted!!)
    }
    if (`object`.dic != null) {
      jsonGenerator.writeStringField("dic", `object`.dic)
    }
    if (`object`.ico != null) {
      jsonGenerator.writeStringField("ico", `object`.ico)
    }
    // Null fields are left out, not written as JSON null, e.g. a supplier with only id 7 set
    // becomes {"id":7}.
    if (`object`.id != null) {
      jsonGenerator.writeNumberField("id", `object`.id!!.toLong())
    }
    if (`object`.name != null) {
      jsonGenerator.writeStringField("name", `object`.name)
    }
    if (`object`.postcode != null) {
      jsonGenerator.writeStringField("postcode", `object`.postcode)
    }
    if (`object`.receiverCompanyNo != null) {
      jsonGenerator.writeStringField("receiverCompanyNo", `object`.receiverCompanyNo)
    }
    if (`object`.receiverEupNo != null) {
      jsonGenerator.writeStringField("receiverEupNo", `object`.receiverEupNo)
    }
    if (`object`.street != null) {
      jsonGenerator.writeStringField("street", `object`.street)
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject()
    }
  }
}
