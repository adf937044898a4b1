/*
 * Accepts a tax number when it is 8 to 10 digits with an optional CZ prefix, or 10 digits with an
 * optional PL prefix.
 */
package cz.callario.driver.model.features.validation.europe

import cz.callario.driver.model.features.validation.TaxNumberValidator

class EuropeanTaxNumberValidator : TaxNumberValidator() {
    override fun isValid(taxNumber: String?): Boolean {
        if (taxNumber == null) {
            return false
        }
        val countryCodeRegexp = "^((CZ)?[0-9]{8,10}|(PL)?[0-9]{10})$"
        // Spaces anywhere are removed, so "cz 123 456 78" becomes "CZ12345678" and matches.
        val upperCaseVatNumber = taxNumber.toUpperCase().trim { it <= ' ' }.replace(" ", "")
        return upperCaseVatNumber.matches(Regex(countryCodeRegexp))
    }

    override fun isAvailable(): Boolean {
        return true
    }
}
