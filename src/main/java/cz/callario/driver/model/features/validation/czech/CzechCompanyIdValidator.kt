/*
 * Checks an eight-character company ID against a mod-11 check digit. Null, empty or wrong-length
 * input fails. Otherwise the first seven digits are weighted 8 down to 2 and summed; the weight
 * stops at 2, so the eighth digit stays out of the sum and is compared with the expected check
 * digit.
 */
package cz.callario.driver.model.features.validation.czech

import cz.callario.driver.model.features.validation.CompanyIdValidator

class CzechCompanyIdValidator : CompanyIdValidator() {

    override fun isValid(companyId: String?): Boolean {
        return when {
            companyId.isNullOrEmpty() -> {
                return false
            }
            companyId.length != 8 -> {
                return false
            }
            else -> {
                // Weighted sum of the first seven digits (weights 8..2); the eighth digit is the check digit
                val numericValues = IntArray(companyId.length)
                var sum = 0
                var weight = 8
                for (i in companyId.indices) {
                    numericValues[i] = Character.getNumericValue(companyId[i])
                    if (weight >= 2) {
                        sum += numericValues[i] * weight
                        weight--
                    }
                }

                // Example: digits 2,5,5,9,6,0,1 give 16+35+30+45+24+0+2=152, and 152 mod 11 is 9,
                // so the eighth digit must be 11-9=2. A remainder of 0 needs 1, and a remainder of
                // 1 needs 0.
                val modulo = sum % 11
                return when (modulo) {
                    0 -> numericValues[7] == 1
                    1 -> numericValues[7] == 0
                    else -> {
                        numericValues[7] == 11 - modulo
                    }
                }
            }
        }
    }

    /**
     * Reports this rule as usable, so PremiseValidator.validateIco applies it.
     */
    override fun isAvailable(): Boolean {
        return true
    }
}
