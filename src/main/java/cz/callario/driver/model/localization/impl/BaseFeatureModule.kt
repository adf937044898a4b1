package cz.callario.driver.model.localization.impl

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.singleton
import cz.callario.driver.model.features.validation.CompanyIdValidator
import cz.callario.driver.model.features.validation.TaxNumberValidator

/**
 * Used for countries without their own module; singleton gives one validator
 * instance per container.
 */
val baseFeatureModule = Kodein.Module {
    bind<CompanyIdValidator>() with singleton { CompanyIdValidator() }
    bind<TaxNumberValidator>() with singleton { TaxNumberValidator() }
}
