/*
 * Converts DispecerStopover to and from JSON through LoganSquare's JsonMapper contract, using
 * Jackson's streaming parser and generator. parse checks that the value is an object. It hands
 * each key, with the parser on that key's value, to parseField, then calls skipChildren so unknown
 * or unread nested values don't shift the loop onto the wrong token. parseField dispatches on the
 * JSON key and passes each element of the four nested lists to an element mapper held in the
 * companion object. serialize writes only non-null fields, and writes the surrounding braces only
 * when asked, so a caller can embed the fields in an object it already opened.
 */
package cz.callario.driver.model.net.model.dispecer_v1

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.io.IOException

class `DispecerStopover$$JsonObjectMapper` : JsonMapper<DispecerStopover>() {
  @Throws(IOException::class)
  public override fun parse(jsonParser: JsonParser): DispecerStopover? {
    val instance = DispecerStopover()
    // A fresh parser has no current token, so it is advanced once; a parser already placed on a
    // value, as inside an enclosing array, is left where it is.
    if (jsonParser.currentToken == null) {
      jsonParser.nextToken()
    }
    // Any value that is not an object, such as a JSON null, a number or an array, yields null;
    // skipChildren consumes an array value so the caller's parser ends up after it.
    if (jsonParser.currentToken != JsonToken.START_OBJECT) {
      jsonParser.skipChildren()
      return null
    }
    // Each pass starts on a FIELD_NAME token and then advances, so parseField always sees the
    // value token, not the key.
    while (jsonParser.nextToken() !== JsonToken.END_OBJECT) {
      val fieldName = jsonParser.currentName
      jsonParser.nextToken()
      parseField(instance, fieldName, jsonParser)
      // For an ignored key whose value is an object or array, this skips to its end; after a list
      // was read the parser already sits on END_ARRAY and this does nothing.
      jsonParser.skipChildren()
    }
    return instance
  }

  @Throws(IOException::class)
  public override fun parseField(
    instance: DispecerStopover, fieldName: String?, jsonParser: JsonParser
  ) {
    // Example: "agreedDeals": [{…},{…}] is read item by item by the element mapper until
    // END_ARRAY, giving a two-element list.
    if ("agreedDeals" == fieldName) {
      if (jsonParser.currentToken == JsonToken.START_ARRAY) {
        val collection = ArrayList<DispecerAgreedDeal>()
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          val item =
            CZ_CALLARIO_DRIVER_MODEL_NET_MODEL_DISPECER_V1_DISPECERAGREEDDEAL__JSONOBJECTMAPPER.parse(
                jsonParser
            )
          collection.add(item)
        }
        instance.agreedDeals = collection
      } else {
        // A JSON null or any non-array value leaves agreedDeals as a new empty list, while the
        // other three lists become null in the same case.
        instance.agreedDeals = ArrayList()
      }
    } else if ("barrels" == fieldName) {
      // JSON null maps to null; other tokens go through Jackson's coercion, so "barrels": "4"
      // gives 4 and an unconvertible value gives 0.
      instance.barrels =
        if (jsonParser.currentToken != JsonToken.VALUE_NULL) jsonParser.valueAsInt else null
    } else if ("bookedPackages" == fieldName) {
      if (jsonParser.currentToken == JsonToken.START_ARRAY) {
        val collection = ArrayList<DispecerContainer>()
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          val item =
            CZ_CALLARIO_DRIVER_MODEL_NET_MODEL_DISPECER_V1_DISPECERCONTAINER__JSONOBJECTMAPPER.parse(
                jsonParser
            )
          collection.add(item)
        }
        instance.bookedPackages = collection
      } else {
        // An object value here is not read; parse's skipChildren steps over it afterwards.
        instance.bookedPackages = null
      }
    } else if ("claim" == fieldName) {
      instance.claim =
        if (jsonParser.currentToken != JsonToken.VALUE_NULL) jsonParser.valueAsDouble else null
    } else if ("comment" == fieldName) {
      // getValueAsString(null) gives null for a JSON null or an object/array value, and the text
      // form for numbers and booleans.
      instance.comment = jsonParser.getValueAsString(null)
    } else if ("commitment" == fieldName) {
      instance.commitment =
        if (jsonParser.currentToken != JsonToken.VALUE_NULL) jsonParser.valueAsDouble else null
    } else if ("deals" == fieldName) {
      if (jsonParser.currentToken == JsonToken.START_ARRAY) {
        val collection = ArrayList<DispecerDeal>()
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          val item =
            CZ_CALLARIO_DRIVER_MODEL_NET_MODEL_DISPECER_V1_DISPECERDEAL__JSONOBJECTMAPPER.parse(
                jsonParser
            )
          collection.add(item)
        }
        instance.deals = collection
      } else {
        instance.deals = null
      }
    } else if ("marketingOffer" == fieldName) {
      instance.marketingOffer = jsonParser.getValueAsString(null)
    } else if ("order" == fieldName) {
      instance.order =
        if (jsonParser.currentToken != JsonToken.VALUE_NULL) jsonParser.valueAsInt else null
    } else if ("premiseBarrels" == fieldName) {
      if (jsonParser.currentToken == JsonToken.START_ARRAY) {
        val collection = ArrayList<DispecerBarrel>()
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          val item =
            CZ_CALLARIO_DRIVER_MODEL_NET_MODEL_DISPECER_V1_DISPECERBARREL__JSONOBJECTMAPPER.parse(
                jsonParser
            )
          collection.add(item)
        }
        instance.premiseBarrels = collection
      } else {
        instance.premiseBarrels = null
      }
    } else if ("premise_id" == fieldName) {
      // Read as Long, so ids beyond the Int range are kept.
      instance.premiseId =
        if (jsonParser.currentToken != JsonToken.VALUE_NULL) jsonParser.valueAsLong else null
    } else if ("supplier_id" == fieldName) {
      instance.supplierId =
        if (jsonParser.currentToken != JsonToken.VALUE_NULL) jsonParser.valueAsLong else null
    }
  }

  @Throws(IOException::class)
  public override fun serialize(
    `object`: DispecerStopover?, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean
  ) {
    // When false, the caller owns the braces and only the fields are written into its object.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject()
    }
    // The object must be non-null; the !! throws a NullPointerException before any field is
    // written.
    val agreedDeals = `object`!!.agreedDeals
    // agreedDeals has a non-null type, so this branch always runs and the output always carries an
    // agreedDeals array, [] for an empty list.
    if (agreedDeals != null) {
      jsonGenerator.writeFieldName("agreedDeals")
      jsonGenerator.writeStartArray()
      for (element in agreedDeals) {
        // Null elements are dropped, so the written array can be shorter than the list; each kept
        // element gets its own braces because true is passed.
        if (element != null) {
          CZ_CALLARIO_DRIVER_MODEL_NET_MODEL_DISPECER_V1_DISPECERAGREEDDEAL__JSONOBJECTMAPPER.serialize(
              element, jsonGenerator, true
          )
        }
      }
      jsonGenerator.writeEndArray()
    }
    if (`object`.barrels != null) {
      // Null fields are omitted rather than written as JSON null; parse leaves a missing key at
      // its null default, so a round trip keeps them null.
      jsonGenerator.writeNumberField("barrels", `object`.barrels!!.toInt())
    }
    val bookedPackages = `object`.bookedPackages
    if (bookedPackages != null) {
      jsonGenerator.writeFieldName("bookedPackages")
      jsonGenerator.writeStartArray()
      for (element in bookedPackages) {
        if (element != null) {
          CZ_CALLARIO_DRIVER_MODEL_NET_MODEL_DISPECER_V1_DISPECERCONTAINER__JSONOBJECTMAPPER.serialize(
              element, jsonGenerator, true
          )
        }
      }
      jsonGenerator.writeEndArray()
    }
    if (`object`.claim != null) {
      jsonGenerator.writeNumberField("claim", `object`.claim!!.toDouble())
    }
    if (`object`.comment != null) {
      jsonGenerator.writeStringField("comment", `object`.comment)
    }
    if (`object`.commitment != null) {
      jsonGenerator.writeNumberField("commitment", `object`.commitment!!.toDouble())
    }
    val deals = `object`.deals
    if (deals != null) {
      jsonGenerator.writeFieldName("deals")
      jsonGenerator.writeStartArray()
      for (element in deals) {
        if (element != null) {
          CZ_CALLARIO_DRIVER_MODEL_NET_MODEL_DISPECER_V1_DISPECERDEAL__JSONOBJECTMAPPER.serialize(
              element, jsonGenerator, true
          )
        }
      }
      jsonGenerator.writeEndArray()
    }
    if (`object`.marketingOffer != null) {
      jsonGenerator.writeStringField("marketingOffer", `object`.marketingOffer)
    }
    if (`object`.order != null) {
      jsonGenerator.writeNumberField("order", `object`.order!!.toInt())
    }
    val premiseBarrels = `object`.premiseBarrels
    if (premiseBarrels != null) {
      jsonGenerator.writeFieldName("premiseBarrels")
      jsonGenerator.writeStartArray()
      for (element in premiseBarrels) {
        if (element != null) {
          CZ_CALLARIO_DRIVER_MODEL_NET_MODEL_DISPECER_V1_DISPECERBARREL__JSONOBJECTMAPPER.serialize(
              element, jsonGenerator, true
          )
        }
      }
      jsonGenerator.writeEndArray()
    }
    if (`object`.premiseId != null) {
      // Written under the same snake_case key parse reads, e.g. premiseId 12 becomes
      // "premise_id":12.
      jsonGenerator.writeNumberField("premise_id", `object`.premiseId!!.toLong())
    }
    if (`object`.supplierId != null) {
      jsonGenerator.writeNumberField("supplier_id", `object`.supplierId!!.toLong())
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject()
    }
  }

  /**
   * Element mappers are looked up once, when the companion object is first initialised, and every
   * parse and serialize call uses them.
   */
  companion object {
    private val CZ_CALLARIO_DRIVER_MODEL_NET_MODEL_DISPECER_V1_DISPECERAGREEDDEAL__JSONOBJECTMAPPER =
      LoganSquare.mapperFor(DispecerAgreedDeal::class.java)

    private val CZ_CALLARIO_DRIVER_MODEL_NET_MODEL_DISPECER_V1_DISPECERDEAL__JSONOBJECTMAPPER =
      LoganSquare.mapperFor(DispecerDeal::class.java)

    private val CZ_CALLARIO_DRIVER_MODEL_NET_MODEL_DISPECER_V1_DISPECERCONTAINER__JSONOBJECTMAPPER =
      LoganSquare.mapperFor(DispecerContainer::class.java)

    private val CZ_CALLARIO_DRIVER_MODEL_NET_MODEL_DISPECER_V1_DISPECERBARREL__JSONOBJECTMAPPER =
      LoganSquare.mapperFor(DispecerBarrel::class.java)
  }
}
