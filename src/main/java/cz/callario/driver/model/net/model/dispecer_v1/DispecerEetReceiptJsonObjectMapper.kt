/*
 * Turns a DispecerEetReceipt into JSON and back with the Jackson streaming parser and generator.
 * parse walks the tokens of one JSON object and passes each value to parseField, which matches the
 * key against a fixed list of names and sets that property. Unknown keys are ignored, and any
 * nested content under them is skipped. serialize writes only the non-null properties, and can
 * leave out the braces so that it writes into an object the caller has already opened.
 */
package cz.callario.driver.model.net.model.dispecer_v1

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

import java.io.IOException

// LoganSquare looks this mapper up by its class name.
@Suppress("unused")
class `DispecerEetReceipt$$JsonObjectMapper` : JsonMapper<DispecerEetReceipt>() {

    /**
     * Returns null, not an empty receipt, when the current value is not a JSON object, for example
     * a JSON null or an array.
     */
    @Throws(IOException::class)
    override fun parse(parser: JsonParser): DispecerEetReceipt? {
        val instance = DispecerEetReceipt()
        // A fresh parser has no current token, so one step is needed to reach the opening brace. A
        // parser that an outer mapper has already placed on this value is left where it is.
        if (parser.currentToken == null) {
            parser.nextToken()
        }
        // For an array, skipChildren moves past its whole content, so the caller's parser stays in
        // step. For a scalar or null it does nothing.
        if (parser.currentToken != JsonToken.START_OBJECT) {
            parser.skipChildren()
            return null
        }
        // Each turn of the loop starts on a field name. Its name is read first, and nextToken then
        // moves onto the value that parseField reads.
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            val fieldName = parser.currentName
            parser.nextToken()
            parseField(instance, fieldName, parser)
            // Jumps over any object or array value that parseField did not consume, such as an
            // unknown key holding {"a":1}. The next nextToken then lands on the next field name or
            // on the closing brace.
            parser.skipChildren()
        }
        return instance
    }

    /**
     * Keys are matched case-sensitively, and a null fieldName matches nothing. String values use
     * getValueAsString(null), which already gives null for a JSON null. Numbers and booleans test
     * for VALUE_NULL first, because valueAsLong, valueAsDouble and valueAsBoolean would give 0 or
     * false instead of null.
     */
    @Throws(IOException::class)
    override fun parseField(receipt: DispecerEetReceipt, fieldName: String?, parser: JsonParser) {
        if ("bkp".equals(fieldName)) {
            receipt.bkp = parser.getValueAsString(null)
        } else if ("canceled".equals(fieldName)) {
            // Both {"canceled": null} and a missing key leave canceled null, while {"canceled":
            // false} sets false.
            receipt.canceled = if (parser.currentToken != JsonToken.VALUE_NULL) parser.valueAsBoolean else null
        } else if ("cashRegisterId".equals(fieldName)) {
            receipt.cashRegisterId = parser.getValueAsString(null)
        } else if ("createdTimestamp".equals(fieldName)) {
            receipt.createdTimestamp = if (parser.currentToken != JsonToken.VALUE_NULL) parser.valueAsLong else null
        } else if ("delivered".equals(fieldName)) {
            receipt.delivered = if (parser.currentToken != JsonToken.VALUE_NULL) parser.valueAsBoolean else null
        } else if ("deliveredTimestamp".equals(fieldName)) {
            receipt.deliveredTimestamp = if (parser.currentToken != JsonToken.VALUE_NULL) parser.valueAsLong else null
        } else if ("dic".equals(fieldName)) {
            receipt.dic = parser.getValueAsString(null)
        } else if ("dph1Amount".equals(fieldName)) {
            // valueAsDouble also converts a numeric string, so "dph1Amount": "12.5" gives 12.5,
            // just as the number 12.5 does.
            receipt.dph1Amount = if (parser.currentToken != JsonToken.VALUE_NULL) parser.valueAsDouble else null
        } else if ("dph1BaseAmount".equals(fieldName)) {
            receipt.dph1BaseAmount = if (parser.currentToken != JsonToken.VALUE_NULL) parser.valueAsDouble else null
        } else if ("dph2Amount".equals(fieldName)) {
            receipt.dph2Amount = if (parser.currentToken != JsonToken.VALUE_NULL) parser.valueAsDouble else null
        } else if ("dph2BaseAmount".equals(fieldName)) {
            receipt.dph2BaseAmount = if (parser.currentToken != JsonToken.VALUE_NULL) parser.valueAsDouble else null
        } else if ("dphAmount".equals(fieldName)) {
            receipt.dphAmount = if (parser.currentToken != JsonToken.VALUE_NULL) parser.valueAsDouble else null
        } else if ("dphBaseAmount".equals(fieldName)) {
            receipt.dphBaseAmount = if (parser.currentToken != JsonToken.VALUE_NULL) parser.valueAsDouble else null
        } else if ("environment".equals(fieldName)) {
            receipt.environment = parser.getValueAsString(null)
        } else if ("fik".equals(fieldName)) {
            receipt.fik = parser.getValueAsString(null)
        } else if ("pkp".equals(fieldName)) {
            receipt.pkp = parser.getValueAsString(null)
        } else if ("placeId".equals(fieldName)) {
            receipt.placeId = parser.getValueAsString(null)
        } else if ("receiptId".equals(fieldName)) {
            receipt.receiptId = parser.getValueAsString(null)
        } else if ("total".equals(fieldName)) {
            receipt.total = if (parser.currentToken != JsonToken.VALUE_NULL) parser.valueAsDouble else null
        } else if ("verificationOnly".equals(fieldName)) {
            receipt.verificationOnly = if (parser.currentToken != JsonToken.VALUE_NULL) parser.valueAsBoolean else null
        }
    }

    /**
     * Keys are written in the same alphabetical order as the checks in parseField. A receipt with
     * every property null, straight from the no-arg constructor, produces {} when writeStartAndEnd
     * is true.
     */
    @Throws(IOException::class)
    override fun serialize(
        `object`: DispecerEetReceipt,
        generator: JsonGenerator,
        writeStartAndEnd: Boolean
    ) {
        // When false, the fields go into an object that the caller has already started, and the
        // caller must also close it.
        if (writeStartAndEnd) {
            generator.writeStartObject()
        }
        // Each property is tested before writing, so null values never appear as "key": null in
        // the output.
        if (`object`.bkp != null) {
            generator.writeStringField("bkp", `object`.bkp!!)
        }
        if (`object`.canceled != null) {
            generator.writeBooleanField("canceled", `object`.canceled!!)
        }
        if (`object`.cashRegisterId != null) {
            generator.writeStringField("cashRegisterId", `object`.cashRegisterId!!)
        }
        if (`object`.createdTimestamp != null) {
            generator.writeNumberField("createdTimestamp", `object`.createdTimestamp!!.toLong())
        }
        if (`object`.delivered != null) {
            generator.writeBooleanField("delivered", `object`.delivered!!)
        }
        if (`object`.deliveredTimestamp != null) {
            generator.writeNumberField("deliveredTimestamp", `object`.deliveredTimestamp!!.toLong())
        }
        if (`object`.dic != null) {
            generator.writeStringField("dic", `object`.dic!!)
        }
        if (`object`.dph1Amount != null) {
            generator.writeNumberField("dph1Amount", `object`.dph1Amount!!.toDouble())
        }
        if (`object`.dph1BaseAmount != null) {
            generator.writeNumberField("dph1BaseAmount", `object`.dph1BaseAmount!!.toDouble())
        }
        if (`object`.dph2Amount != null) {
            generator.writeNumberField("dph2Amount", `object`.dph2Amount!!.toDouble())
        }
        if (`object`.dph2BaseAmount != null) {
            generator.writeNumberField("dph2BaseAmount", `object`.dph2BaseAmount!!.toDouble())
        }
        if (`object`.dphAmount != null) {
            generator.writeNumberField("dphAmount", `object`.dphAmount!!.toDouble())
        }
        if (`object`.dphBaseAmount != null) {
            generator.writeNumberField("dphBaseAmount", `object`.dphBaseAmount!!.toDouble())
        }
        if (`object`.environment != null) {
            generator.writeStringField("environment", `object`.environment!!)
        }
        if (`object`.fik != null) {
            generator.writeStringField("fik", `object`.fik!!)
        }
        if (`object`.pkp != null) {
            generator.writeStringField("pkp", `object`.pkp!!)
        }
        if (`object`.placeId != null) {
            generator.writeStringField("placeId", `object`.placeId!!)
        }
        if (`object`.receiptId != null) {
            generator.writeStringField("receiptId", `object`.receiptId!!)
        }
        if (`object`.total != null) {
            generator.writeNumberField("total", `object`.total!!.toDouble())
        }
        if (`object`.verificationOnly != null) {
            generator.writeBooleanField("verificationOnly", `object`.verificationOnly!!)
        }
        // Must mirror the opening check, or the braces in the output would not balance.
        if (writeStartAndEnd) {
            generator.writeEndObject()
        }
    }
}
