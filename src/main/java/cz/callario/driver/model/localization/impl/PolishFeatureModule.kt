/*
 * Supplies Polish validation rules to a Kodein container; only the company ID validator differs
 * from the Czech module, and tax numbers still go through the European validator.
 */
package cz.callario.driver.model.localization.impl

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.singleton
import cz.callario.driver.model.features.validation.CompanyIdValidator
import cz.callario.driver.model.features.validation.TaxNumberValidator
import cz.callario.driver.model.features.validation.europe.EuropeanTaxNumberValidator
import cz.callario.driver.model.features.validation.polish.PolishCompanyIdValidator

internal val polishFeatureModule = Kodein.Module {
    // Both country modules bind these same two types, so importing both into one container would
    // bind each type twice.
    bind<CompanyIdValidator>() with singleton { PolishCompanyIdValidator() }
    bind<TaxNumberValidator>() with singleton { EuropeanTaxNumberValidator() }
}
