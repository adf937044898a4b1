/*
 * Maps currencies to two-letter language codes and driver countries to currencies; the first falls
 * back to "CZ", the second to a caller default.
 */
package cz.callario.driver.util

import cz.callario.driver.model.localization.datamodel.PremiseCurrency

object CurrencyUtils{

   fun toLanguage(currency: String?): String {
      // Null fails checkNotNull and an unknown name makes valueOf throw, so only valid names reach
      // the mapping.
      return toLanguage(PremiseCurrency.valueOf(checkNotNull(currency)))
   }

   fun toLanguage(currency: PremiseCurrency?): String {
      var res: String = "CZ"
      when (currency?.name) {
         PremiseCurrency.CZK.name -> {
            res = "CZ"
         }
         PremiseCurrency.EUR.name -> {
            res = "SK"
         }
         PremiseCurrency.PLN.name -> {
            res = "PL"
         }
      }
      return res
   }

   fun getCurrencyByDriverCountry(
           country: String?, defaultValue: PremiseCurrency? = null
   ): PremiseCurrency {
      val countryUC = country?.toUpperCase()
      when (countryUC) {
         "CZ" -> {
            return PremiseCurrency.CZK
         }
         "SK" -> {
            return PremiseCurrency.EUR
         }
         "PL" -> {
            return PremiseCurrency.PLN
         }
      }

      // An unmatched or null country with no default throws IllegalStateException.
      return checkNotNull(defaultValue)
   }
}
