/*
 * Reads and writes DispecerConfiguration as a flat JSON object for LoganSquare, using Jackson's
 * streaming parser and generator. parse walks the object's keys one at a time. It hands each value
 * to parseField, then skips whatever that value left unread, so parseField only has to handle
 * scalars. parseField maps each known key onto one property and ignores the rest, which leaves
 * those properties at the defaults set by DispecerConfiguration's initialisers. serialize writes
 * every primitive property but only those nullable properties that hold a value, so a null
 * property becomes an absent key on the way out.
 */
package cz.callario.driver.model.net.model.dispecer_v1

import com.bluelinelabs.logansquare.JsonMapper
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken

import java.io.IOException

class `DispecerConfiguration$$JsonObjectMapper` : JsonMapper<DispecerConfiguration>() {

    @Throws(IOException::class)
    override fun parse(jsonParser: JsonParser): DispecerConfiguration? {
        // A fresh instance per call carries the class defaults, so keys missing from the input
        // keep them; the variable is never reassigned to null.
        var instance: DispecerConfiguration? = DispecerConfiguration()
        // When the parser has not been advanced yet, step onto the first token so the object check
        // below sees real input.
        if (jsonParser.currentToken == null) {
            jsonParser.nextToken()
        }
        // Any top-level value other than an object, such as JSON null or an array, is skipped
        // whole and yields null instead of a half-filled instance.
        if (jsonParser.currentToken !== JsonToken.START_OBJECT) {
            jsonParser.skipChildren()
            return null
        }
        // Each pass reads one key: the current name first, and then the token after it is the
        // value handed to parseField.
        while (jsonParser.nextToken() !== JsonToken.END_OBJECT) {
            val fieldName = jsonParser.currentName
            jsonParser.nextToken()
            parseField(instance, fieldName, jsonParser)
            // After parseField reads a scalar this does nothing. For an unknown key holding an
            // object or array, it consumes the whole nested value so the loop resumes at the next
            // key instead of inside it.
            jsonParser.skipChildren()
        }
        return instance
    }

    @Throws(IOException::class)
    override fun parseField(dispecerConfiguration: DispecerConfiguration?, fieldName: String?, jsonParser: JsonParser) {
        // Keys are matched exactly and case-sensitively, mixing snake_case and camelCase as the
        // JSON does, and an unmatched key has no effect. Jackson's valueAs accessors return false
        // or 0 for values they cannot convert, so a JSON null under courierSupplierId becomes 0
        // rather than the -1 default. By contrast, courier_id and sales_limit test for VALUE_NULL
        // and store Kotlin null. notificationForCourier is assigned only when a string results, so
        // its non-null default survives a null.
        when {
            "allowSignatureChange".equals(fieldName) -> dispecerConfiguration!!.allowSignatureChange = jsonParser.valueAsBoolean
            "country".equals(fieldName) -> dispecerConfiguration!!.country = jsonParser.getValueAsString(null)
            "courier_id".equals(fieldName) -> dispecerConfiguration!!.courierId = if (jsonParser.currentToken != JsonToken.VALUE_NULL) Integer.valueOf(jsonParser.valueAsInt) else null
            "courier_name".equals(fieldName) -> dispecerConfiguration!!.courierName = jsonParser.getValueAsString(null)
            "courierPersonName".equals(fieldName) -> dispecerConfiguration!!.courierPersonName = jsonParser.getValueAsString(null)
            "courier_shortcut".equals(fieldName) -> dispecerConfiguration!!.courierShortcut = jsonParser.getValueAsString(null)
            "courierSPZ".equals(fieldName) -> dispecerConfiguration!!.courierSpz = jsonParser.getValueAsString(null)
            "courierSupplierId".equals(fieldName) -> dispecerConfiguration!!.courierSupplierId = jsonParser.valueAsInt
            "db".equals(fieldName) -> dispecerConfiguration!!.db = jsonParser.getValueAsString(null)
            "deleteDbAndCertificate".equals(fieldName) -> dispecerConfiguration!!.deleteDbAndCertificate = jsonParser.valueAsBoolean
            "driverSignature".equals(fieldName) -> dispecerConfiguration!!.driverSignature = jsonParser.getValueAsString(null)
            "expenseCashDebtNumber".equals(fieldName) -> dispecerConfiguration!!.expenseCashDebtNumber = jsonParser.valueAsLong
            "expenseCashDebtVersion".equals(fieldName) -> dispecerConfiguration!!.expenseCashDebtVersion = jsonParser.valueAsLong
            "expenseCashNumber".equals(fieldName) -> dispecerConfiguration!!.expenseCashNumber = jsonParser.valueAsLong
            "expenseCashVersion".equals(fieldName) -> dispecerConfiguration!!.expenseCashVersion = jsonParser.valueAsLong
            "expenseInvoiceNumber".equals(fieldName) -> dispecerConfiguration!!.expenseInvoiceNumber = jsonParser.valueAsLong
            "expenseInvoiceVersion".equals(fieldName) -> dispecerConfiguration!!.expenseInvoiceVersion = jsonParser.valueAsLong
            "incomeCashNumber".equals(fieldName) -> dispecerConfiguration!!.incomeCashNumber = jsonParser.valueAsLong
            "incomeCashVersion".equals(fieldName) -> dispecerConfiguration!!.incomeCashVersion = jsonParser.valueAsLong
            "incomeInvoiceNumber".equals(fieldName) -> dispecerConfiguration!!.incomeInvoiceNumber = jsonParser.valueAsLong
            "incomeInvoiceVersion".equals(fieldName) -> dispecerConfiguration!!.incomeInvoiceVersion = jsonParser.valueAsLong
            "interval".equals(fieldName) -> dispecerConfiguration!!.interval = jsonParser.valueAsInt
            "notificationForCourier".equals(fieldName) -> jsonParser.getValueAsString(null)?.let { dispecerConfiguration!!.notificationForCourier = it }
            "sales_limit".equals(fieldName) -> dispecerConfiguration!!.salesLimit = if (jsonParser.currentToken != JsonToken.VALUE_NULL) Integer.valueOf(jsonParser.valueAsInt) else null
            "scannerForce".equals(fieldName) -> dispecerConfiguration!!.scannerForce = jsonParser.valueAsBoolean
            "serverAddress".equals(fieldName) -> dispecerConfiguration!!.serverAddress = jsonParser.getValueAsString(null)
        }
    }

    @Throws(IOException::class)
    override fun serialize(`object`: DispecerConfiguration?, jsonGenerator: JsonGenerator, writeStartAndEnd: Boolean) {
        // With writeStartAndEnd false the caller has already opened the enclosing object, and
        // these fields are written into it without braces of their own.
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject()
        }
        // A null object throws NullPointerException here, after at most the optional start brace
        // has been written.
        jsonGenerator.writeBooleanField("allowSignatureChange", `object`!!.allowSignatureChange)
        // Nullable properties are written only when set: courierId 5 yields "courier_id":5, while
        // null omits the key.
        if (`object`!!.country != null) {
            jsonGenerator.writeStringField("country", `object`!!.country)
        }
        if (`object`!!.courierId != null) {
            jsonGenerator.writeNumberField("courier_id", `object`!!.courierId!!.toInt())
        }
        if (`object`!!.courierName != null) {
            jsonGenerator.writeStringField("courier_name", `object`!!.courierName)
        }
        if (`object`!!.courierPersonName != null) {
            jsonGenerator.writeStringField("courierPersonName", `object`!!.courierPersonName)
        }
        if (`object`!!.courierShortcut != null) {
            jsonGenerator.writeStringField("courier_shortcut", `object`!!.courierShortcut)
        }
        if (`object`!!.courierSpz != null) {
            jsonGenerator.writeStringField("courierSPZ", `object`!!.courierSpz)
        }
        // Primitive properties are always written, including unset -1 defaults, so parsing this
        // output restores them unchanged.
        jsonGenerator.writeNumberField("courierSupplierId", `object`!!.courierSupplierId)
        // Omitting a null db means a later parse leaves db at its initialiser value from
        // AppConfig.courierDB rather than null.
        if (`object`!!.db != null) {
            jsonGenerator.writeStringField("db", `object`!!.db)
        }
        jsonGenerator.writeBooleanField("deleteDbAndCertificate", `object`!!.deleteDbAndCertificate)
        if (`object`!!.driverSignature != null) {
            jsonGenerator.writeStringField("driverSignature", `object`!!.driverSignature)
        }
        // Key order here differs from the declaration order in DispecerConfiguration; parse above
        // matches by name and does not depend on it.
        jsonGenerator.writeNumberField("expenseCashDebtNumber", `object`!!.expenseCashDebtNumber)
        jsonGenerator.writeNumberField("expenseCashDebtVersion", `object`!!.expenseCashDebtVersion)
        jsonGenerator.writeNumberField("expenseCashNumber", `object`!!.expenseCashNumber)
        jsonGenerator.writeNumberField("expenseCashVersion", `object`!!.expenseCashVersion)
        jsonGenerator.writeNumberField("expenseInvoiceNumber", `object`!!.expenseInvoiceNumber)
        jsonGenerator.writeNumberField("expenseInvoiceVersion", `object`!!.expenseInvoiceVersion)
        jsonGenerator.writeNumberField("incomeCashNumber", `object`!!.incomeCashNumber)
        jsonGenerator.writeNumberField("incomeCashVersion", `object`!!.incomeCashVersion)
        jsonGenerator.writeNumberField("incomeInvoiceNumber", `object`!!.incomeInvoiceNumber)
        jsonGenerator.writeNumberField("incomeInvoiceVersion", `object`!!.incomeInvoiceVersion)
        jsonGenerator.writeNumberField("interval", `object`!!.interval)
        if (`object`!!.notificationForCourier != null) {
            jsonGenerator.writeStringField("notificationForCourier", `object`!!.notificationForCourier)
        }
        // A JSON null read by parseField becomes Kotlin null, so sales_limit is then omitted on
        // the next write.
        if (`object`!!.salesLimit != null) {
            jsonGenerator.writeNumberField("sales_limit", `object`!!.salesLimit!!.toInt())
        }
        jsonGenerator.writeBooleanField("scannerForce", `object`!!.scannerForce)
        if (`object`!!.serverAddress != null) {
            jsonGenerator.writeStringField("serverAddress", `object`!!.serverAddress)
        }
        // Closes the object only when this call opened it, matching the check at the top.
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject()
        }
    }
}
