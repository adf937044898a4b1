/*
 * Checks a Premise and its fields before use. validatePremise requires a non-null premise with a
 * non-blank name and a non-null supplier, and stops at the first check that fails. The ICO and DIC
 * checks are separate and delegate to the injected validators only when isAvailable reports them
 * usable.
 */
package cz.callario.driver.model.features.validation

import cz.callario.driver.datamodel.persisted.remote.Premise
import cz.callario.driver.datamodel.persisted.remote.Supplier

class PremiseValidator(
    private val companyIdValidator: CompanyIdValidator,
    private val taxNumberValidator: TaxNumberValidator
) {

    fun validatePremise(premise: Premise?): Boolean {
        if (premise == null) {
            return false
        }
        if (!validateName(premise.name)) {
            return false
        }
        if (!validateSupplier(premise.supplier)) {
            return false
        }
        return true
    }

    fun validateName(name: String?): Boolean {
        return name.isNullOrBlank().not()
    }

    fun validateIco(ico: String?): Boolean {
        // When no validator is available, any value passes, including null, so regions without a
        // rule never block input.
        return if (companyIdValidator.isAvailable()) {
            companyIdValidator.isValid(ico)
        } else {
            true
        }
    }

    fun validateDic(dic: String?): Boolean {
        return if (taxNumberValidator.isAvailable()) {
            taxNumberValidator.isValid(dic)
        } else {
            true
        }
    }

    fun validateSupplier(supplier: Supplier?): Boolean {
        return supplier != null
    }
}
