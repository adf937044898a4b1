/*
 * Holds the settings carried under the configuration key, with one mutable property per JSON key
 * named in its JsonField annotation. Properties absent from parsed input keep the initial values
 * declared here, so numeric counters start at -1 and nullable ones at null.
 */
package cz.callario.driver.model.net.model.dispecer_v1

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject

import cz.callario.driver.config.AppConfig

@JsonObject
open class DispecerConfiguration {

    @JsonField(name = arrayOf("allowSignatureChange"))
    var allowSignatureChange: Boolean = false

    @JsonField(name = arrayOf("country"))
    var country: String? = null

    /**
     * Nullable, so a JSON null or a missing courier_id stays distinct from any number.
     */
    @JsonField(name = arrayOf("courier_id"))
    var courierId: Int? = null

    @JsonField(name = arrayOf("courier_name"))
    var courierName: String? = null

    @JsonField(name = arrayOf("courierPersonName"))
    var courierPersonName: String? = null

    @JsonField(name = arrayOf("courier_shortcut"))
    var courierShortcut: String? = null

    @JsonField(name = arrayOf("courierSPZ"))
    var courierSpz: String? = null

    /**
     * Non-null, with -1 kept when the key is absent; a JSON null arrives as 0 through the mapper's
     * valueAsInt.
     */
    @JsonField(name = arrayOf("courierSupplierId"))
    var courierSupplierId: Int = -1

    /**
     * Initialised from AppConfig.courierDB each time an instance is constructed. It is non-null
     * unless the input explicitly sends null, which the mapper stores as null.
     */
    @JsonField(name = arrayOf("db"))
    var db: String? = AppConfig.courierDB

    @JsonField(name = arrayOf("deleteDbAndCertificate"))
    var deleteDbAndCertificate: Boolean = false

    @JsonField(name = arrayOf("driverSignature"))
    var driverSignature: String? = null

    /**
     * All ten counter and version properties default to -1L, which a parse keeps when the key is
     * missing.
     */
    @JsonField(name = arrayOf("expenseCashNumber"))
    var expenseCashNumber: Long = -1L

    @JsonField(name = arrayOf("expenseCashVersion"))
    var expenseCashVersion: Long = -1L

    @JsonField(name = arrayOf("expenseInvoiceNumber"))
    var expenseInvoiceNumber: Long = -1L

    @JsonField(name = arrayOf("expenseInvoiceVersion"))
    var expenseInvoiceVersion: Long = -1L

    @JsonField(name = arrayOf("incomeCashNumber"))
    var incomeCashNumber: Long = -1L

    @JsonField(name = arrayOf("incomeCashVersion"))
    var incomeCashVersion: Long = -1L

    @JsonField(name = arrayOf("incomeInvoiceNumber"))
    var incomeInvoiceNumber: Long = -1L

    @JsonField(name = arrayOf("incomeInvoiceVersion"))
    var incomeInvoiceVersion: Long = -1L

    @JsonField(name = arrayOf("expenseCashDebtNumber"))
    var expenseCashDebtNumber: Long = -1L

    @JsonField(name = arrayOf("expenseCashDebtVersion"))
    var expenseCashDebtVersion: Long = -1L

    /**
     * Defaults to 1 rather than 0; a value that valueAsInt cannot convert still becomes 0.
     */
    @JsonField(name = arrayOf("interval"))
    var interval: Int = 1

    /**
     * A String holding "false", not a Boolean. Because the property is non-null, the mapper leaves
     * it unchanged when the JSON value is null.
     */
    @JsonField(name = arrayOf("notificationForCourier"))
    var notificationForCourier: String = "false"

    @JsonField(name = arrayOf("sales_limit"))
    var salesLimit: Int? = null

    @JsonField(name = arrayOf("scannerForce"))
    var scannerForce: Boolean = false

    @JsonField(name = arrayOf("serverAddress"))
    var serverAddress: String? = null
}
