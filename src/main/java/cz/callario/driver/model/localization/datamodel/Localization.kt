package cz.callario.driver.model.localization.datamodel

/**
 * Supported locales for the features and rules
 */
enum class Localization(val countryCode: String) {
    /**
     * Lowercase codes, while Localizator country constants are uppercase, so "CZ" finds no match.
     */
    CZECH("cz"), SLOVAK("sk"), POLISH("pl");

    companion object {
        /**
         * Returns null for an unknown code; matching is case-sensitive.
         */
        fun fromCountryCode(code: String) = values().firstOrNull { it.countryCode == code }
    }
}
