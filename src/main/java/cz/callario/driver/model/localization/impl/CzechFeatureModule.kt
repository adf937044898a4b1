/*
 * Supplies Czech validation rules to a Kodein container: a container importing this module gets
 * the Czech company ID validator and the shared European tax number validator.
 */
package cz.callario.driver.model.localization.impl

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.singleton
import cz.callario.driver.model.features.validation.CompanyIdValidator
import cz.callario.driver.model.features.validation.TaxNumberValidator
import cz.callario.driver.model.features.validation.czech.CzechCompanyIdValidator
import cz.callario.driver.model.features.validation.europe.EuropeanTaxNumberValidator

internal val czechFeatureModule = Kodein.Module {
    // A singleton binding builds one instance on first retrieval and reuses it afterwards.
    bind<CompanyIdValidator>() with singleton { CzechCompanyIdValidator() }
    bind<TaxNumberValidator>() with singleton { EuropeanTaxNumberValidator() }
}
