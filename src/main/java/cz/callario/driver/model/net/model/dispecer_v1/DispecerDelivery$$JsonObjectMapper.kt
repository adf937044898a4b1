/*
 * Converts between JSON and DispecerDelivery by reading and writing Jackson tokens directly. parse
 * checks that the input starts an object, creates an empty DispecerDelivery with its defaults, and
 * hands each key with its value token to parseField, which fills one property. Nested objects and
 * list elements go to the mappers held in the companion object. serialize does the reverse,
 * writing each property that is not null under its JSON key. Several JSON keys differ from the
 * property names (cartage_id fills dailyPickupId), and parse and serialize must use the same key
 * for each property so that a delivery survives a round trip.
 */
package cz.callario.driver.model.net.model.dispecer_v1

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import java.io.IOException

// LoganSquare looks this mapper up by the "$$JsonObjectMapper" class name suffix
class `DispecerDelivery$$JsonObjectMapper` : JsonMapper<DispecerDelivery>() {

  /**
   * Returns null instead of throwing when the current value is not an object, such as a JSON null
   * or a bare number. That value is skipped first so the caller can go on with nextToken. Keys
   * missing from the input keep the defaults set by the DispecerDelivery constructor.
   */
  @Throws(IOException::class)
  override fun parse(parser: JsonParser): DispecerDelivery? {
    val instance = DispecerDelivery()
    // A fresh parser has no current token yet, while a parser handed over by an outer mapper
    // already sits on this value. Advancing only in the first case lets both kinds of caller use
    // this method.
    if (parser.currentToken === null) {
      parser.nextToken()
    }

    if (parser.currentToken !== JsonToken.START_OBJECT) {
      parser.skipChildren()
      return null
    }

    // Each iteration starts on a FIELD_NAME token. The name is read there, then the parser is
    // moved onto the value, which is where parseField expects to find it.
    while (parser.nextToken() != JsonToken.END_OBJECT) {
      val name = parser.currentName
      parser.nextToken()

      parseField(instance, name, parser)
      // Unknown keys, and values parseField did not read (an object given where a list is
      // expected), are still on their opening token. skipChildren jumps to the matching close so
      // the next nextToken lands on the following key. After a scalar, a fully read array or a
      // nested object it does nothing.
      parser.skipChildren()
    }

    return instance
  }

  /**
   * Expects the parser on the value token for fieldName. It leaves the parser either on that token
   * or on the closing token of an array or object it consumed. Keys not listed here are ignored
   * and left for parse to skip.
   */
  @Throws(IOException::class)
  override fun parseField(instance: DispecerDelivery, fieldName: String?, parser: JsonParser) {
    when (fieldName) {
      "barrelEmptyScans" -> if (parser.currentToken === JsonToken.START_ARRAY) {
        val collection_barrelEmptyScans = ArrayList<DispecerBarrel>()
        while (parser.nextToken() !== JsonToken.END_ARRAY) {
          val collection_barrelEmptyScans_item = CZ_CALLARIO_DRIVER_MODEL_NET_MODEL_DISPECER_V1_DISPECERBARREL__JSONOBJECTMAPPER.parse(parser)
          collection_barrelEmptyScans.add(collection_barrelEmptyScans_item)
        }
        instance.barrelEmptyScans = collection_barrelEmptyScans
      } else {
        instance.barrelEmptyScans = emptyList()
      }
      "barrelFullScans" -> if (parser.currentToken === JsonToken.START_ARRAY) {
        val collection_barrelFullScans = ArrayList<DispecerBarrel>()
        while (parser.nextToken() !== JsonToken.END_ARRAY) {
          val collection_barrelFullScans_item = CZ_CALLARIO_DRIVER_MODEL_NET_MODEL_DISPECER_V1_DISPECERBARREL__JSONOBJECTMAPPER.parse(parser)
          collection_barrelFullScans.add(collection_barrelFullScans_item)
        }
        instance.barrelFullScans = collection_barrelFullScans
      } else {
        instance.barrelFullScans = emptyList()
      }
      "isBuyoutInvoiced" -> instance.buyoutInvoiced = if (parser.currentToken === JsonToken.VALUE_NULL) null else parser.valueAsBoolean
      "buyouts" -> if (parser.currentToken === JsonToken.START_ARRAY) {
        val collection_buyouts = ArrayList<DispecerBuyout>()
        while (parser.nextToken() !== JsonToken.END_ARRAY) {
          val collection_buyouts_item = CZ_CALLARIO_DRIVER_MODEL_NET_MODEL_DISPECER_V1_DISPECERBUYOUT__JSONOBJECTMAPPER.parse(parser)
          collection_buyouts.add(collection_buyouts_item)
        }
        instance.buyouts = collection_buyouts
      } else {
        instance.buyouts = emptyList()
      }
      "buyoutsTotalPrice" -> instance.buyoutsTotalPrice = if (parser.currentToken === JsonToken.VALUE_NULL) null else parser.valueAsDouble
      "cartageDate" -> instance.cartageDate = parser.getValueAsString(null)
      "containers" -> if (parser.currentToken === JsonToken.START_ARRAY) {
        val collection_containers = ArrayList<DispecerContainer>()
        while (parser.nextToken() !== JsonToken.END_ARRAY) {
          val collection_containers_item = CZ_CALLARIO_DRIVER_MODEL_NET_MODEL_DISPECER_V1_DISPECERCONTAINER__JSONOBJECTMAPPER.parse(parser)
          collection_containers.add(collection_containers_item)
        }
        instance.containers = collection_containers
      } else {
        instance.containers = emptyList()
      }
      "cartage_id" -> instance.dailyPickupId = if (parser.currentToken === JsonToken.VALUE_NULL) null else parser.valueAsLong
      "cartage_local_id" -> instance.dailyPickupLocalId = if (parser.currentToken === JsonToken.VALUE_NULL) null else parser.valueAsLong
      "dispatcherNote" -> instance.dispatcherNote = parser.getValueAsString(null)
      "documents" -> instance.documents = CZ_CALLARIO_DRIVER_MODEL_NET_MODEL_DISPECER_V1_DISPECERDELIVERYDOCUMENTS__JSONOBJECTMAPPER.parse(parser)
      "eetReceipt" -> instance.eetReceipt = CZ_CALLARIO_DRIVER_MODEL_NET_MODEL_DISPECER_V1_DISPECEREETRECEIPT__JSONOBJECTMAPPER.parse(parser)
      "expenseCashDebtNumber" -> instance.expenseCashDebtNumber = if (parser.currentToken === JsonToken.VALUE_NULL) null else parser.valueAsLong
      "expenseCashNumber" -> instance.expenseCashNumber = if (parser.currentToken === JsonToken.VALUE_NULL) null else parser.valueAsLong
      "expenseInvoiceNumber" -> instance.expenseInvoiceNumber = if (parser.currentToken === JsonToken.VALUE_NULL) null else parser.valueAsLong
      "handled" -> instance.handled = parser.getValueAsString(null)
      "incomeCashNumber" -> instance.incomeCashNumber = if (parser.currentToken === JsonToken.VALUE_NULL) null else parser.valueAsLong
      "incomeInvoiceNumber" -> instance.incomeInvoiceNumber = if (parser.currentToken === JsonToken.VALUE_NULL) null else parser.valueAsLong
      "incomingScans" -> instance.incomingScans = parser.getValueAsString(null)
      "locationAccuracy" -> instance.locationAccuracy = if (parser.currentToken === JsonToken.VALUE_NULL) null else parser.valueAsInt
      "locationLatitude" -> instance.locationLatitude = if (parser.currentToken === JsonToken.VALUE_NULL) null else parser.valueAsDouble
      "locationLongitude" -> instance.locationLongitude = if (parser.currentToken === JsonToken.VALUE_NULL) null else parser.valueAsDouble
      "newPremise" -> instance.newPremise = CZ_CALLARIO_DRIVER_MODEL_NET_MODEL_DISPECER_V1_DISPECERPREMISE__JSONOBJECTMAPPER.parse(parser)
      "order" -> instance.order = if (parser.currentToken === JsonToken.VALUE_NULL) null else parser.valueAsInt
      "outgoingScans" -> instance.outgoingScans = parser.getValueAsString(null)
      "paidClaim" -> instance.paidClaim = if (parser.currentToken === JsonToken.VALUE_NULL) null else parser.valueAsDouble
      "paidCommitment" -> instance.paidCommitment = if (parser.currentToken === JsonToken.VALUE_NULL) null else parser.valueAsDouble
      "paysVat" -> instance.paysVat = if (parser.currentToken === JsonToken.VALUE_NULL) null else parser.valueAsBoolean
      "premise_id" -> instance.premiseId = if (parser.currentToken === JsonToken.VALUE_NULL) null else parser.valueAsLong
      "reasonNotBuy" -> instance.reasonNotBuy = parser.getValueAsString(null)
      "isSellInvoiced" -> instance.sellInvoiced = if (parser.currentToken === JsonToken.VALUE_NULL) null else parser.valueAsBoolean
      "sells" -> if (parser.currentToken === JsonToken.START_ARRAY) {
        val collection_sells = ArrayList<DispecerSell>()
        while (parser.nextToken() !== JsonToken.END_ARRAY) {
          val collection_sells_item = CZ_CALLARIO_DRIVER_MODEL_NET_MODEL_DISPECER_V1_DISPECERSELL__JSONOBJECTMAPPER.parse(parser)
          collection_sells.add(collection_sells_item)
        }
        instance.sells = collection_sells
      } else {
        instance.sells = emptyList()
      }
      "sellsTotalPrice" -> instance.sellsTotalPrice = if (parser.currentToken === JsonToken.VALUE_NULL) null else parser.valueAsDouble
      "pickup_record_local_id" -> instance.stopoverLocalId = if (parser.currentToken === JsonToken.VALUE_NULL) null else parser.valueAsLong
      "time" -> instance.time = parser.getValueAsString(null)
      "updatePremise" -> instance.updatePremise = CZ_CALLARIO_DRIVER_MODEL_NET_MODEL_DISPECER_V1_DISPECERPREMISE__JSONOBJECTMAPPER.parse(parser)
    }
  }

  /**
   * Null scalars and nested objects are left out entirely rather than written as JSON null. Lists
   * default to empty and are written even when empty, as []. For example,
   * DispecerDelivery(dailyPickupId = 42) produces only the five list keys as [], "cartage_id":42
   * and "dispatcherNote":"". Keys come out in the alphabetical order of the property names.
   * jsonGenerator is dereferenced with !!, so passing null throws as soon as anything is written.
   */
  @Throws(IOException::class)
  override fun serialize(delivery: DispecerDelivery, jsonGenerator: JsonGenerator?, writeStartAndEnd: Boolean) {
    // Passing false lets a caller write this delivery's fields into an object it has already
    // opened. Every nested call below passes true, so each nested value gets its own braces.
    if (writeStartAndEnd) {
      jsonGenerator!!.writeStartObject()
    }

    if (delivery.barrelEmptyScans != null) {
      jsonGenerator!!.writeFieldName("barrelEmptyScans")
      jsonGenerator.writeStartArray()

      for (lBarrelEmptyScansElement in delivery.barrelEmptyScans!!) {
        // Null list elements are skipped, so the written array can be shorter than the list.
        if (lBarrelEmptyScansElement != null) {
          CZ_CALLARIO_DRIVER_MODEL_NET_MODEL_DISPECER_V1_DISPECERBARREL__JSONOBJECTMAPPER.serialize(lBarrelEmptyScansElement, jsonGenerator, true)
        }
      }

      jsonGenerator.writeEndArray()
    }

    if (delivery.barrelFullScans != null) {
      jsonGenerator!!.writeFieldName("barrelFullScans")
      jsonGenerator.writeStartArray()

      for (lBarrelFullScansElement in delivery.barrelFullScans!!) {
        if (lBarrelFullScansElement != null) {
          CZ_CALLARIO_DRIVER_MODEL_NET_MODEL_DISPECER_V1_DISPECERBARREL__JSONOBJECTMAPPER.serialize(lBarrelFullScansElement, jsonGenerator, true)
        }
      }

      jsonGenerator.writeEndArray()
    }

    if (delivery.buyoutInvoiced != null) {
      // The property buyoutInvoiced is written under the is-prefixed key that parseField reads,
      // not under its property name.
      jsonGenerator!!.writeBooleanField("isBuyoutInvoiced", delivery.buyoutInvoiced!!)
    }

    if (delivery.buyouts != null) {
      jsonGenerator!!.writeFieldName("buyouts")
      jsonGenerator.writeStartArray()

      for (lBuyoutsElement in delivery.buyouts!!) {
        if (lBuyoutsElement != null) {
          CZ_CALLARIO_DRIVER_MODEL_NET_MODEL_DISPECER_V1_DISPECERBUYOUT__JSONOBJECTMAPPER.serialize(lBuyoutsElement, jsonGenerator, true)
        }
      }

      jsonGenerator.writeEndArray()
    }

    if (delivery.buyoutsTotalPrice != null) {
      jsonGenerator!!.writeNumberField("buyoutsTotalPrice", delivery.buyoutsTotalPrice!!)
    }

    if (delivery.cartageDate != null) {
      jsonGenerator!!.writeStringField("cartageDate", delivery.cartageDate)
    }

    if (delivery.containers != null) {
      jsonGenerator!!.writeFieldName("containers")
      jsonGenerator.writeStartArray()

      for (lContainersElement in delivery.containers!!) {
        if (lContainersElement != null) {
          CZ_CALLARIO_DRIVER_MODEL_NET_MODEL_DISPECER_V1_DISPECERCONTAINER__JSONOBJECTMAPPER.serialize(lContainersElement, jsonGenerator, true)
        }
      }

      jsonGenerator.writeEndArray()
    }

    if (delivery.dailyPickupId != null) {
      // Written as cartage_id so that parseField reads it back into dailyPickupId.
      jsonGenerator!!.writeNumberField("cartage_id", delivery.dailyPickupId!!)
    }

    if (delivery.dailyPickupLocalId != null) {
      jsonGenerator!!.writeNumberField("cartage_local_id", delivery.dailyPickupLocalId!!)
    }

    if (delivery.dispatcherNote != null) {
      jsonGenerator!!.writeStringField("dispatcherNote", delivery.dispatcherNote)
    }

    // The field name is written first. The nested mapper then opens and closes its own object for
    // the value.
    if (delivery.documents != null) {
      jsonGenerator!!.writeFieldName("documents")
      CZ_CALLARIO_DRIVER_MODEL_NET_MODEL_DISPECER_V1_DISPECERDELIVERYDOCUMENTS__JSONOBJECTMAPPER.serialize(delivery.documents!!, jsonGenerator, true)
    }

    if (delivery.eetReceipt != null) {
      jsonGenerator!!.writeFieldName("eetReceipt")
      CZ_CALLARIO_DRIVER_MODEL_NET_MODEL_DISPECER_V1_DISPECEREETRECEIPT__JSONOBJECTMAPPER.serialize(delivery.eetReceipt!!, jsonGenerator, true)
    }

    if (delivery.expenseCashDebtNumber != null) {
      jsonGenerator!!.writeNumberField("expenseCashDebtNumber", delivery.expenseCashDebtNumber!!)
    }

    if (delivery.expenseCashNumber != null) {
      jsonGenerator!!.writeNumberField("expenseCashNumber", delivery.expenseCashNumber!!)
    }

    if (delivery.expenseInvoiceNumber != null) {
      jsonGenerator!!.writeNumberField("expenseInvoiceNumber", delivery.expenseInvoiceNumber!!)
    }

    if (delivery.handled != null) {
      jsonGenerator!!.writeStringField("handled", delivery.handled)
    }

    if (delivery.incomeCashNumber != null) {
      jsonGenerator!!.writeNumberField("incomeCashNumber", delivery.incomeCashNumber!!)
    }

    if (delivery.incomeInvoiceNumber != null) {
      jsonGenerator!!.writeNumberField("incomeInvoiceNumber", delivery.incomeInvoiceNumber!!)
    }

    if (delivery.incomingScans != null) {
      jsonGenerator!!.writeStringField("incomingScans", delivery.incomingScans)
    }

    if (delivery.locationAccuracy != null) {
      jsonGenerator!!.writeNumberField("locationAccuracy", delivery.locationAccuracy!!)
    }

    if (delivery.locationLatitude != null) {
      jsonGenerator!!.writeNumberField("locationLatitude", delivery.locationLatitude!!)
    }

    if (delivery.locationLongitude != null) {
      jsonGenerator!!.writeNumberField("locationLongitude", delivery.locationLongitude!!)
    }

    if (delivery.newPremise != null) {
      jsonGenerator!!.writeFieldName("newPremise")
      CZ_CALLARIO_DRIVER_MODEL_NET_MODEL_DISPECER_V1_DISPECERPREMISE__JSONOBJECTMAPPER.serialize(delivery.newPremise!!, jsonGenerator, true)
    }

    if (delivery.order != null) {
      jsonGenerator!!.writeNumberField("order", delivery.order!!)
    }

    if (delivery.outgoingScans != null) {
      jsonGenerator!!.writeStringField("outgoingScans", delivery.outgoingScans)
    }

    if (delivery.paidClaim != null) {
      jsonGenerator!!.writeNumberField("paidClaim", delivery.paidClaim!!)
    }

    if (delivery.paidCommitment != null) {
      jsonGenerator!!.writeNumberField("paidCommitment", delivery.paidCommitment!!)
    }

    if (delivery.paysVat != null) {
      jsonGenerator!!.writeBooleanField("paysVat", delivery.paysVat!!)
    }

    if (delivery.premiseId != null) {
      jsonGenerator!!.writeNumberField("premise_id", delivery.premiseId!!)
    }

    if (delivery.reasonNotBuy != null) {
      jsonGenerator!!.writeStringField("reasonNotBuy", delivery.reasonNotBuy)
    }

    if (delivery.sellInvoiced != null) {
      jsonGenerator!!.writeBooleanField("isSellInvoiced", delivery.sellInvoiced!!)
    }

    if (delivery.sells != null) {
      jsonGenerator!!.writeFieldName("sells")
      jsonGenerator.writeStartArray()

      for (lSellsElement in delivery.sells!!) {
        if (lSellsElement != null) {
          CZ_CALLARIO_DRIVER_MODEL_NET_MODEL_DISPECER_V1_DISPECERSELL__JSONOBJECTMAPPER.serialize(lSellsElement, jsonGenerator, true)
        }
      }

      jsonGenerator.writeEndArray()
    }

    if (delivery.sellsTotalPrice != null) {
      jsonGenerator!!.writeNumberField("sellsTotalPrice", delivery.sellsTotalPrice!!)
    }

    if (delivery.stopoverLocalId != null) {
      jsonGenerator!!.writeNumberField("pickup_record_local_id", delivery.stopoverLocalId!!)
    }

    if (delivery.time != null) {
      jsonGenerator!!.writeStringField("time", delivery.time)
    }

    if (delivery.updatePremise != null) {
      jsonGenerator!!.writeFieldName("updatePremise")
      CZ_CALLARIO_DRIVER_MODEL_NET_MODEL_DISPECER_V1_DISPECERPREMISE__JSONOBJECTMAPPER.serialize(delivery.updatePremise!!, jsonGenerator, true)
    }

    // Pairs with the writeStartObject at the top. Both depend on the same flag, so the braces stay
    // balanced.
    if (writeStartAndEnd) {
      jsonGenerator!!.writeEndObject()
    }
  }

  /**
   * Mappers for the nested types, looked up once through LoganSquare when the companion is first
   * used. They are shared by every call of parse, parseField and serialize.
   */
  companion object {

    private val CZ_CALLARIO_DRIVER_MODEL_NET_MODEL_DISPECER_V1_DISPECERBARREL__JSONOBJECTMAPPER = LoganSquare.mapperFor<DispecerBarrel>(DispecerBarrel::class.java)
    private val CZ_CALLARIO_DRIVER_MODEL_NET_MODEL_DISPECER_V1_DISPECERBUYOUT__JSONOBJECTMAPPER = LoganSquare.mapperFor<DispecerBuyout>(DispecerBuyout::class.java)
    private val CZ_CALLARIO_DRIVER_MODEL_NET_MODEL_DISPECER_V1_DISPECERCONTAINER__JSONOBJECTMAPPER = LoganSquare.mapperFor<DispecerContainer>(DispecerContainer::class.java)
    private val CZ_CALLARIO_DRIVER_MODEL_NET_MODEL_DISPECER_V1_DISPECERDELIVERYDOCUMENTS__JSONOBJECTMAPPER = LoganSquare.mapperFor<DispecerDeliveryDocuments>(DispecerDeliveryDocuments::class.java)
    private val CZ_CALLARIO_DRIVER_MODEL_NET_MODEL_DISPECER_V1_DISPECEREETRECEIPT__JSONOBJECTMAPPER = LoganSquare.mapperFor<DispecerEetReceipt>(DispecerEetReceipt::class.java)
    private val CZ_CALLARIO_DRIVER_MODEL_NET_MODEL_DISPECER_V1_DISPECERPREMISE__JSONOBJECTMAPPER = LoganSquare.mapperFor<DispecerPremise>(DispecerPremise::class.java)
    private val CZ_CALLARIO_DRIVER_MODEL_NET_MODEL_DISPECER_V1_DISPECERSELL__JSONOBJECTMAPPER = LoganSquare.mapperFor<DispecerSell>(DispecerSell::class.java)
  }
}
