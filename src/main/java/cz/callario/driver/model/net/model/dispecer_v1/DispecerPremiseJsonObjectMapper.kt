/*
 * Converts DispecerPremise to and from JSON with Jackson's streaming parser and generator, plugged
 * into LoganSquare as its JsonMapper. parse checks that the input starts an object, then walks the
 * fields one at a time and hands each key and its value token to parseField. parseField matches
 * the key against a fixed set of names and assigns the property; unknown keys are ignored and
 * their values skipped. serialize writes the fields back under the same keys, leaving out nullable
 * properties that are null and always writing the non-null ones. Nested article prices, barrels,
 * contact signers and containers are delegated to the element mappers held in the companion
 * object.
 */
package cz.callario.driver.model.net.model.dispecer_v1

import com.bluelinelabs.logansquare.JsonMapper
import com.bluelinelabs.logansquare.LoganSquare
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

/**
 * The class is named in the form LoganSquare uses when it looks up the mapper for DispecerPremise,
 * so renaming it would stop LoganSquare finding it.
 */
class `DispecerPremise$$JsonObjectMapper` : JsonMapper<DispecerPremise>() {
    
    /**
     * The element mappers are fetched once and shared by every parse and serialize call on this
     * mapper, instead of being looked up per list element.
     */
    companion object {
        private val articlePriceMapper = LoganSquare.mapperFor(DispecerArticlePrice::class.java)
        private val contactSignerMapper = LoganSquare.mapperFor(DispecerContactSigner::class.java)
        private val barrelMapper = LoganSquare.mapperFor(DispecerBarrel::class.java)
        private val premiseContainerMapper = LoganSquare.mapperFor(DispecerPremiseContainer::class.java)
    }
    
    /**
     * Returns null when the input is not a JSON object. Otherwise the returned instance starts
     * from the DispecerPremise defaults, and only keys present in the input overwrite them.
     */
    override fun parse(jp: JsonParser): DispecerPremise? {
        val instance = DispecerPremise()
        
        // A parser that has not been advanced yet has no current token, so it is moved onto the
        // first one; a parser already positioned on a token is used as is.
        if (jp.getCurrentToken() == null) {
            jp.nextToken()
        }
        
        // Any other token, including a JSON null, an array or a scalar, yields null. skipChildren
        // carries the parser to the closing bracket of an array and does nothing for a scalar.
        if (jp.currentToken != JsonToken.START_OBJECT) {
            jp.skipChildren()
            return null
        }
        
        // Each pass starts on a FIELD_NAME token: the name is read first, then the parser steps
        // onto the value, so parseField sees the value token as current.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = jp.currentName
            jp.nextToken()
            
            parseField(instance, fieldName, jp)
            // skipChildren moves past any object or array value that parseField did not consume,
            // such as one under an unknown key, so the next nextToken lands on the following field
            // name. For scalars and fully read arrays it does nothing.
            jp.skipChildren()
        }
        
        return instance
    }

    /**
     * Keys match exactly and case-sensitively, so "ico" would not reach the "ICO" branch. A key
     * with no branch falls through the when and is ignored. The current token is the field's value
     * when this is called.
     */
    override fun parseField(instance: DispecerPremise, fieldName: String?, jp: JsonParser) {
        when {
            "article_prices" == fieldName -> {
                // Only an actual array fills the list; a JSON null or any other value sets
                // articlePrices to null, and parse then skips an object value.
                if (jp.currentToken == JsonToken.START_ARRAY) {
                    val collection = ArrayList<DispecerArticlePrice>()
                    // Each nextToken puts the parser on the next element, which is handed to
                    // articlePriceMapper.parse, and the loop stops at the closing bracket. With []
                    // the list is empty, not null.
                    while (jp.nextToken() != JsonToken.END_ARRAY) {
                        val mappedObject = articlePriceMapper.parse(jp)
                        collection.add(mappedObject)
                    }
                    instance.articlePrices = collection
                } else {
                    instance.articlePrices = null
                }
            }
            "barrels" == fieldName -> {
                if (jp.currentToken == JsonToken.START_ARRAY) {
                    val collection = ArrayList<DispecerBarrel>()
                    while (jp.nextToken() != JsonToken.END_ARRAY) {
                        val mappedObject = barrelMapper.parse(jp)
                        collection.add(mappedObject)
                    }
                    instance.barrels = collection
                } else {
                    // the property is non-null, so a missing list becomes empty
                    instance.barrels = arrayListOf()
                }
            }
            "buyoutMethod" == fieldName -> {
                // buyoutMethod is a non-null Int, so no null check is made. Jackson's
                // getValueAsInt gives 0 for a JSON null or a value it cannot convert, and a
                // numeric string such as "2" becomes 2.
                instance.buyoutMethod = jp.valueAsInt
            }
            "canEditBuyoutPrice" == fieldName -> {
                // Here a JSON null yields false, not the declared default true, because
                // getValueAsBoolean falls back to false.
                instance.canEditBuyoutPrice = jp.valueAsBoolean
            }
            "canEditSelloutPrice" == fieldName -> {
                instance.canEditSelloutPrice = jp.valueAsBoolean
            }
            "city" == fieldName -> {
                // getValueAsString(null) returns the text of a string and the textual form of
                // other scalars, so 12 becomes "12"; it returns null for a JSON null. Every plain
                // string field below reads the same way.
                instance.city = jp.getValueAsString(null)
            }
            "city_code" == fieldName -> {
                instance.cityCode = jp.getValueAsString(null)
            }
            "co_amount" == fieldName -> {
                // Nullable numbers check for VALUE_NULL first so that a JSON null stays null;
                // without the check, getValueAsDouble would store 0.0. For example, "co_amount":
                // 12.5 stores 12.5, and "co_amount": null stores null.
                instance.cleanOilAmount = if (jp.currentToken != JsonToken.VALUE_NULL) jp.valueAsDouble else null
            }
            "co_comment" == fieldName -> {
                instance.cleanOilComment = jp.getValueAsString(null)
            }
            "co_frequency" == fieldName -> {
                // Long-valued keys such as this one use the same null check with getValueAsLong,
                // which gives 0 for text it cannot convert.
                instance.cleanOilFrequency = if (jp.currentToken != JsonToken.VALUE_NULL) jp.valueAsLong else null
            }
            "co_kind_id" == fieldName -> {
                instance.cleanOilKind = if (jp.currentToken != JsonToken.VALUE_NULL) jp.valueAsLong else null
            }
            "co_price" == fieldName -> {
                instance.cleanOilPrice = if (jp.currentToken != JsonToken.VALUE_NULL) jp.valueAsDouble else null
            }
            "color" == fieldName -> {
                instance.color = if (jp.currentToken != JsonToken.VALUE_NULL) jp.valueAsLong else null
            }
            "competition_comment" == fieldName -> {
                instance.competitionComment = jp.getValueAsString(null)
            }
            "competition_id" == fieldName -> {
                instance.competitionId = if (jp.currentToken != JsonToken.VALUE_NULL) jp.valueAsLong else null
            }
            "contact_sales_email" == fieldName -> {
                instance.contactSalesEmail = jp.getValueAsString(null)
            }
            "contact_sales_mobile" == fieldName -> {
                instance.contactSalesMobile = jp.getValueAsString(null)
            }
            "contact_sales_name" == fieldName -> {
                instance.contactSalesName = jp.getValueAsString(null)
            }
            "contact_sales_phone" == fieldName -> {
                instance.contactSalesPhone = jp.getValueAsString(null)
            }
            "contactSignerList" == fieldName -> {
                if (jp.currentToken == JsonToken.START_ARRAY) {
                    val collection = ArrayList<DispecerContactSigner>()
                    while (jp.nextToken() != JsonToken.END_ARRAY) {
                        val mappedObject = contactSignerMapper.parse(jp)
                        collection.add(mappedObject)
                    }
                    instance.contactSignerList = collection
                } else {
                    // the property is non-null, so a missing list becomes empty
                    instance.contactSignerList = arrayListOf()
                }
            }
            "contact_supply_email" == fieldName -> {
                instance.contactSupplyEmail = jp.getValueAsString(null)
            }
            "contact_supply_mobile" == fieldName -> {
                instance.contactSupplyMobile = jp.getValueAsString(null)
            }
            "contact_supply_name" == fieldName -> {
                instance.contactSupplyName = jp.getValueAsString(null)
            }
            "contact_supply_phone" == fieldName -> {
                instance.contactSupplyPhone = jp.getValueAsString(null)
            }
            "containers" == fieldName -> {
                // As with article_prices, only an array fills this list; anything else leaves it
                // null rather than empty.
                if (jp.currentToken == JsonToken.START_ARRAY) {
                    val collection = ArrayList<DispecerPremiseContainer>()
                    while (jp.nextToken() != JsonToken.END_ARRAY) {
                        val mappedObject = premiseContainerMapper.parse(jp)
                        collection.add(mappedObject)
                    }
                    instance.containers = collection
                } else {
                    instance.containers = null
                }
            }
            "contract_date" == fieldName -> {
                // The date arrives and stays as text; this mapper does no date parsing.
                instance.contractDate = jp.getValueAsString(null)
            }
            "country" == fieldName -> {
                instance.country = jp.getValueAsString(null)
            }
            "currency" == fieldName -> {
                instance.currency = jp.getValueAsString(null)
            }
            "customer_id" == fieldName -> {
                instance.customerId = if (jp.currentToken != JsonToken.VALUE_NULL) jp.valueAsLong else null
            }
            "defaultBuyoutInvoice" == fieldName -> {
                // The null check keeps the three-state Boolean: true, false, or null when the
                // input holds null. This differs from the non-null flags, which read null as
                // false.
                instance.defaultBuyoutInvoice = if (jp.currentToken != JsonToken.VALUE_NULL) jp.valueAsBoolean else null
            }
            "defaultSelloutInvoice" == fieldName -> {
                instance.defaultSelloutInvoice = if (jp.currentToken != JsonToken.VALUE_NULL) jp.valueAsBoolean else null
            }
            "DIC" == fieldName -> {
                instance.dic = jp.getValueAsString(null)
            }
            "do_amount" == fieldName -> {
                instance.dirtyOilAmount = if (jp.currentToken != JsonToken.VALUE_NULL) jp.valueAsDouble else null
            }
            "do_comment" == fieldName -> {
                instance.dirtyOilComment = jp.getValueAsString(null)
            }
            "do_price" == fieldName -> {
                instance.dirtyOilPrice = if (jp.currentToken != JsonToken.VALUE_NULL) jp.valueAsDouble else null
            }
            "expenseCashDebtNumber" == fieldName -> {
                instance.expenseCashDebtNumber = if (jp.currentToken != JsonToken.VALUE_NULL) jp.valueAsLong else null
            }
            "expenseCashDebtVersion" == fieldName -> {
                instance.expenseCashDebtVersion = if (jp.currentToken != JsonToken.VALUE_NULL) jp.valueAsLong else null
            }
            "expenseCashNumber" == fieldName -> {
                instance.expenseCashNumber = if (jp.currentToken != JsonToken.VALUE_NULL) jp.valueAsLong else null
            }
            "expenseCashVersion" == fieldName -> {
                instance.expenseCashVersion = if (jp.currentToken != JsonToken.VALUE_NULL) jp.valueAsLong else null
            }
            "expenseInvoiceNumber" == fieldName -> {
                instance.expenseInvoiceNumber = if (jp.currentToken != JsonToken.VALUE_NULL) jp.valueAsLong else null
            }
            "expenseInvoiceVersion" == fieldName -> {
                instance.expenseInvoiceVersion = if (jp.currentToken != JsonToken.VALUE_NULL) jp.valueAsLong else null
            }
            "franchise_id" == fieldName -> {
                instance.franchiseId = if (jp.currentToken != JsonToken.VALUE_NULL) jp.valueAsLong else null
            }
            "fryer_size" == fieldName -> {
                instance.fryerSize = if (jp.currentToken != JsonToken.VALUE_NULL) jp.valueAsDouble else null
            }
            "ICO" == fieldName -> {
                instance.ico = jp.getValueAsString(null)
            }
            "id" == fieldName -> {
                // For example, "id": 17 stores 17, "id": "17" also stores 17 because
                // getValueAsLong parses numeric strings, and "id": null stores null.
                instance.id = if (jp.currentToken != JsonToken.VALUE_NULL) jp.valueAsLong else null
            }
            "identifier" == fieldName -> {
                instance.identifier = jp.getValueAsString(null)
            }
            "iscc" == fieldName -> {
                instance.iscc = if (jp.currentToken != JsonToken.VALUE_NULL) jp.valueAsBoolean else null
            }
            "locationLatitude" == fieldName -> {
                // Coordinates are read as strings, so a numeric JSON value like 1.5 is stored as
                // the text "1.5".
                instance.locationLatitude = jp.getValueAsString(null)
            }
            "locationLongitude" == fieldName -> {
                instance.locationLongitude = jp.getValueAsString(null)
            }
            "mobile" == fieldName -> {
                instance.mobile = jp.getValueAsString(null)
            }
            "name" == fieldName -> {
                instance.name = jp.getValueAsString(null)
            }
            "noSelfInvoicing" == fieldName -> {
                // This non-null Boolean has no null check, so a JSON null stores false, which
                // matches the declared default.
                instance.noSelfInvoicing = jp.valueAsBoolean
            }
            "note" == fieldName -> {
                instance.note = jp.getValueAsString(null)
            }
            "opening_hours_1" == fieldName -> {
                instance.openingHours1 = jp.getValueAsString(null)
            }
            "opening_hours_2" == fieldName -> {
                instance.openingHours2 = jp.getValueAsString(null)
            }
            "opening_hours_3" == fieldName -> {
                instance.openingHours3 = jp.getValueAsString(null)
            }
            "opening_hours_4" == fieldName -> {
                instance.openingHours4 = jp.getValueAsString(null)
            }
            "opening_hours_5" == fieldName -> {
                instance.openingHours5 = jp.getValueAsString(null)
            }
            "opening_hours_6" == fieldName -> {
                instance.openingHours6 = jp.getValueAsString(null)
            }
            "opening_hours_7" == fieldName -> {
                instance.openingHours7 = jp.getValueAsString(null)
            }
            "opening_hours_comment" == fieldName -> {
                instance.openingHoursComment = jp.getValueAsString(null)
            }
            "other_goods" == fieldName -> {
                instance.otherGoods = jp.getValueAsString(null)
            }
            "phone" == fieldName -> {
                instance.phone = jp.getValueAsString(null)
            }
            "photo" == fieldName -> {
                instance.photo = jp.getValueAsString(null)
            }
            "do_frequency" == fieldName -> {
                instance.pickupFrequency = if (jp.currentToken != JsonToken.VALUE_NULL) jp.valueAsLong else null
            }
            "post_code" == fieldName -> {
                // post_code is read independently of zip, so the two can differ in a parsed
                // instance even though the Premise constructor sets both from one value.
                instance.postCode = jp.getValueAsString(null)
            }
            "selloutMethod" == fieldName -> {
                // The same rules apply as for buyoutMethod: there is no null check, and a JSON
                // null or an unconvertible value gives 0.
                instance.selloutMethod = jp.valueAsInt
            }
            "source_id" == fieldName -> {
                instance.sourceId = if (jp.currentToken != JsonToken.VALUE_NULL) jp.valueAsLong else null
            }
            "street" == fieldName -> {
                instance.street = jp.getValueAsString(null)
            }
            "supplier_id" == fieldName -> {
                instance.supplierId = if (jp.currentToken != JsonToken.VALUE_NULL) jp.valueAsLong else null
            }
            "useDigitalDocuments" == fieldName -> {
                // A JSON null gives false, the same as the declared default.
                instance.useDigitalDocuments = jp.valueAsBoolean
            }
            "web_site" == fieldName -> {
                instance.website = jp.getValueAsString(null)
            }
            "zip" == fieldName -> {
                instance.zip = jp.getValueAsString(null)
            }
        }
    }

    /**
     * When writeStartAndEnd is false, only the fields are written, so the caller must already have
     * opened an object and must close it. The element mappers below are called with true, so each
     * element is written as a complete object.
     */
    override fun serialize(`object`: DispecerPremise, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        
        // A null list leaves the key out entirely, while an empty list writes "article_prices":
        // []. parse reads the missing key back as null and [] as an empty list.
        `object`.articlePrices?.let {
            jsonGenerator.writeFieldName("article_prices")
            jsonGenerator.writeStartArray()
            
            for (element in it) {
                // Null elements are skipped, so the written array can be shorter than the list.
                if (element != null) {
                    articlePriceMapper.serialize(element, jsonGenerator, true)
                }
            }
            
            jsonGenerator.writeEndArray()
        }
        
        // barrels is never null, so this block always runs and the key is always written, as []
        // when the list is empty.
        `object`.barrels?.let {
            jsonGenerator.writeFieldName("barrels")
            jsonGenerator.writeStartArray()
            
            for (element in it) {
                if (element != null) {
                    barrelMapper.serialize(element, jsonGenerator, true)
                }
            }
            
            jsonGenerator.writeEndArray()
        }
        
        // Non-null primitives and flags are written unconditionally, so these keys appear even
        // when they still hold their defaults, such as buyoutMethod 0 and both canEdit flags true.
        jsonGenerator.writeNumberField("buyoutMethod", `object`.buyoutMethod)
        jsonGenerator.writeBooleanField("canEditBuyoutPrice", `object`.canEditBuyoutPrice)
        jsonGenerator.writeBooleanField("canEditSelloutPrice", `object`.canEditSelloutPrice)
        
        // Nullable scalars are written only when non-null, so a null leaves the key out rather
        // than writing JSON null. Parsing such output leaves the property at its default null.
        `object`.city?.let {
            jsonGenerator.writeStringField("city", it)
        }
        
        `object`.cityCode?.let {
            jsonGenerator.writeStringField("city_code", it)
        }
        
        `object`.cleanOilAmount?.let {
            jsonGenerator.writeNumberField("co_amount", it)
        }
        
        `object`.cleanOilComment?.let {
            jsonGenerator.writeStringField("co_comment", it)
        }
        
        `object`.cleanOilFrequency?.let {
            jsonGenerator.writeNumberField("co_frequency", it)
        }
        
        `object`.cleanOilKind?.let {
            jsonGenerator.writeNumberField("co_kind_id", it)
        }
        
        `object`.cleanOilPrice?.let {
            jsonGenerator.writeNumberField("co_price", it)
        }
        
        `object`.color?.let {
            jsonGenerator.writeNumberField("color", it)
        }
        
        `object`.competitionComment?.let {
            jsonGenerator.writeStringField("competition_comment", it)
        }
        
        `object`.competitionId?.let {
            jsonGenerator.writeNumberField("competition_id", it)
        }
        
        `object`.contactSalesEmail?.let {
            jsonGenerator.writeStringField("contact_sales_email", it)
        }
        
        `object`.contactSalesMobile?.let {
            jsonGenerator.writeStringField("contact_sales_mobile", it)
        }
        
        `object`.contactSalesName?.let {
            jsonGenerator.writeStringField("contact_sales_name", it)
        }
        
        `object`.contactSalesPhone?.let {
            jsonGenerator.writeStringField("contact_sales_phone", it)
        }
        
        // contactSignerList is non-null, so, like barrels, this array is always written.
        `object`.contactSignerList?.let {
            jsonGenerator.writeFieldName("contactSignerList")
            jsonGenerator.writeStartArray()
            
            for (element in it) {
                if (element != null) {
                    contactSignerMapper.serialize(element, jsonGenerator, true)
                }
            }
            
            jsonGenerator.writeEndArray()
        }
        
        `object`.contactSupplyEmail?.let {
            jsonGenerator.writeStringField("contact_supply_email", it)
        }
        
        `object`.contactSupplyMobile?.let {
            jsonGenerator.writeStringField("contact_supply_mobile", it)
        }
        
        `object`.contactSupplyName?.let {
            jsonGenerator.writeStringField("contact_supply_name", it)
        }
        
        `object`.contactSupplyPhone?.let {
            jsonGenerator.writeStringField("contact_supply_phone", it)
        }
        
        `object`.containers?.let {
            jsonGenerator.writeFieldName("containers")
            jsonGenerator.writeStartArray()
            
            for (element in it) {
                if (element != null) {
                    premiseContainerMapper.serialize(element, jsonGenerator, true)
                }
            }
            
            jsonGenerator.writeEndArray()
        }
        
        // contractDate is written back as the same text that was parsed or formatted, with no date
        // handling.
        `object`.contractDate?.let {
            jsonGenerator.writeStringField("contract_date", it)
        }
        
        `object`.country?.let {
            jsonGenerator.writeStringField("country", it)
        }
        
        `object`.currency?.let {
            jsonGenerator.writeStringField("currency", it)
        }
        
        `object`.customerId?.let {
            jsonGenerator.writeNumberField("customer_id", it)
        }
        
        `object`.defaultBuyoutInvoice?.let {
            jsonGenerator.writeBooleanField("defaultBuyoutInvoice", it)
        }
        
        `object`.defaultSelloutInvoice?.let {
            jsonGenerator.writeBooleanField("defaultSelloutInvoice", it)
        }
        
        `object`.dic?.let {
            jsonGenerator.writeStringField("DIC", it)
        }
        
        `object`.dirtyOilAmount?.let {
            jsonGenerator.writeNumberField("do_amount", it)
        }
        
        `object`.dirtyOilComment?.let {
            jsonGenerator.writeStringField("do_comment", it)
        }
        
        `object`.dirtyOilPrice?.let {
            jsonGenerator.writeNumberField("do_price", it)
        }
        
        `object`.expenseCashDebtNumber?.let {
            jsonGenerator.writeNumberField("expenseCashDebtNumber", it)
        }
        
        `object`.expenseCashDebtVersion?.let {
            jsonGenerator.writeNumberField("expenseCashDebtVersion", it)
        }
        
        `object`.expenseCashNumber?.let {
            jsonGenerator.writeNumberField("expenseCashNumber", it)
        }
        
        `object`.expenseCashVersion?.let {
            jsonGenerator.writeNumberField("expenseCashVersion", it)
        }
        
        `object`.expenseInvoiceNumber?.let {
            jsonGenerator.writeNumberField("expenseInvoiceNumber", it)
        }
        
        `object`.expenseInvoiceVersion?.let {
            jsonGenerator.writeNumberField("expenseInvoiceVersion", it)
        }
        
        `object`.franchiseId?.let {
            jsonGenerator.writeNumberField("franchise_id", it)
        }
        
        `object`.fryerSize?.let {
            jsonGenerator.writeNumberField("fryer_size", it)
        }
        
        `object`.ico?.let {
            jsonGenerator.writeStringField("ICO", it)
        }
        
        `object`.id?.let {
            jsonGenerator.writeNumberField("id", it)
        }
        
        `object`.identifier?.let {
            jsonGenerator.writeStringField("identifier", it)
        }
        
        `object`.iscc?.let {
            jsonGenerator.writeBooleanField("iscc", it)
        }
        
        // Coordinates go out as JSON strings, the form the Premise constructor produces with
        // toString().
        `object`.locationLatitude?.let {
            jsonGenerator.writeStringField("locationLatitude", it)
        }
        
        `object`.locationLongitude?.let {
            jsonGenerator.writeStringField("locationLongitude", it)
        }
        
        `object`.mobile?.let {
            jsonGenerator.writeStringField("mobile", it)
        }
        
        `object`.name?.let {
            jsonGenerator.writeStringField("name", it)
        }
        
        // This is written even when false, unlike the nullable invoice flags above.
        jsonGenerator.writeBooleanField("noSelfInvoicing", `object`.noSelfInvoicing)
        
        `object`.note?.let {
            jsonGenerator.writeStringField("note", it)
        }
        
        `object`.openingHours1?.let {
            jsonGenerator.writeStringField("opening_hours_1", it)
        }
        
        `object`.openingHours2?.let {
            jsonGenerator.writeStringField("opening_hours_2", it)
        }
        
        `object`.openingHours3?.let {
            jsonGenerator.writeStringField("opening_hours_3", it)
        }
        
        `object`.openingHours4?.let {
            jsonGenerator.writeStringField("opening_hours_4", it)
        }
        
        `object`.openingHours5?.let {
            jsonGenerator.writeStringField("opening_hours_5", it)
        }
        
        `object`.openingHours6?.let {
            jsonGenerator.writeStringField("opening_hours_6", it)
        }
        
        `object`.openingHours7?.let {
            jsonGenerator.writeStringField("opening_hours_7", it)
        }
        
        `object`.openingHoursComment?.let {
            jsonGenerator.writeStringField("opening_hours_comment", it)
        }
        
        `object`.otherGoods?.let {
            jsonGenerator.writeStringField("other_goods", it)
        }
        
        `object`.phone?.let {
            jsonGenerator.writeStringField("phone", it)
        }
        
        `object`.photo?.let {
            jsonGenerator.writeStringField("photo", it)
        }
        
        // This is written under do_frequency, the same key parseField reads into pickupFrequency,
        // so the value round-trips even though the property and key names differ.
        `object`.pickupFrequency?.let {
            jsonGenerator.writeNumberField("do_frequency", it)
        }
        
        // post_code and zip are written separately; an instance built from a Premise sends the
        // same value under both.
        `object`.postCode?.let {
            jsonGenerator.writeStringField("post_code", it)
        }
        
        jsonGenerator.writeNumberField("selloutMethod", `object`.selloutMethod)
        
        `object`.sourceId?.let {
            jsonGenerator.writeNumberField("source_id", it)
        }
        
        `object`.street?.let {
            jsonGenerator.writeStringField("street", it)
        }
        
        `object`.supplierId?.let {
            jsonGenerator.writeNumberField("supplier_id", it)
        }
        
        // useDigitalDocuments is always written, including its default false.
        jsonGenerator.writeBooleanField("useDigitalDocuments", `object`.useDigitalDocuments)
        
        `object`.website?.let {
            jsonGenerator.writeStringField("web_site", it)
        }
        
        // Keys are written in the order of the Kotlin property names, which puts zip last. parse
        // handles each key on its own, so reordering these blocks does not change what it reads
        // back.
        `object`.zip?.let {
            jsonGenerator.writeStringField("zip", it)
        }
        
        // Closes the object only if this call opened it, matching the check at the start.
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
