/*
 * Base company ID check that rejects every value; subclasses override isValid with a real rule.
 */
package cz.callario.driver.model.features.validation

import cz.callario.driver.model.localization.LocalizedFeature

open class CompanyIdValidator : LocalizedFeature {
    open fun isValid(companyId: String?): Boolean {
        return false
    }
}
