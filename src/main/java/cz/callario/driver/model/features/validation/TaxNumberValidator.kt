/*
 * Base tax number check that rejects every value; subclasses override isValid with a real rule.
 */
package cz.callario.driver.model.features.validation

import cz.callario.driver.model.localization.LocalizedFeature

open class TaxNumberValidator : LocalizedFeature {
    open fun isValid(taxNumber: String?): Boolean {
        return false
    }
}
