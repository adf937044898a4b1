/*
 * Checks a Polish company id: it must be exactly nine digits, and the last digit must equal a
 * weighted checksum of the first eight.
 */
package cz.callario.driver.model.features.validation.polish

import cz.callario.driver.model.features.validation.CompanyIdValidator

class PolishCompanyIdValidator : CompanyIdValidator() {
    override fun isValid(companyId: String?): Boolean {
        if (companyId == null) {
            return false
        }
        // Polish company ids are 9 digits long
        if (!companyId.matches(Regex("^[0-9]{9}$"))) {
            return false
        }
        val buffer = IntArray(companyId.length)
        for (index in companyId.indices) {
            buffer[index] = Character.getNumericValue(companyId[index])
        }
        // For example, 12345678 gives 8+18+6+12+20+30+42+56=192, and 192 mod 11 = 5, so 123456785
        // passes.
        val checksum = (buffer[0] * 8 +
                buffer[1] * 9 +
                buffer[2] * 2 +
                buffer[3] * 3 +
                buffer[4] * 4 +
                buffer[5] * 5 +
                buffer[6] * 6 +
                buffer[7] * 7) % 11
        // A remainder of 10 cannot fit in one digit, so it is compared as 0.
        val checkSum = if (checksum == 10) 0 else checksum
        return buffer[8] == checkSum
    }
}
