/*
 * Checks PremiseValidator as the app's graph builds it: each test builds a fresh Kodein graph that
 * imports the localized feature module picked for the run's locale qualifier, so the Czech and US
 * runs get different company-id and tax-number rules. The Polish company-id validator is tested on
 * its own, and premise validation needs a non-blank name and a supplier.
 */
package cz.callario.driver.model.features.validation

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.singleton
import cz.callario.driver.ApplicationImpl
import cz.callario.driver.datamodel.persisted.remote.Premise
import cz.callario.driver.datamodel.persisted.remote.Supplier
import cz.callario.driver.globalDependencyGraph
import cz.callario.driver.model.localization.Localizator
import cz.callario.driver.model.features.validation.polish.PolishCompanyIdValidator
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The premise rules with the validators the localized module gives for the device's country. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ApplicationImpl::class)
class PremiseValidatorTest {

    private fun validator() = Kodein {
        import(globalDependencyGraph().instance<Localizator>().getLocalizedFeatureModule())
        bind() from singleton { PremiseValidator(instance(), instance()) }
    }.instance<PremiseValidator>()

    @Test
    @Config(qualifiers = "cs-rCZ")
    fun czechCompanyIdHasACheckDigitAndTaxNumbersFollowTheEuropeanForm() {
        val validator = validator()
        assertTrue(validator.validateIco("25596641"))
        // A one-digit change fails and seven digits fail.
        assertFalse(validator.validateIco("25596642"))
        assertFalse(validator.validateIco("2559664"))
        // A lowercase prefix and spaces are accepted; another prefix and null are refused.
        assertTrue(validator.validateDic("cz 2559 6641"))
        assertFalse(validator.validateDic("SK2559664111"))
        assertFalse(validator.validateDic(null))
    }

    @Test
    @Config(qualifiers = "en-rUS")
    fun otherCountriesCheckNoCompanyIdOrTaxNumber() {
        val validator = validator()
        // With no country rules, even a one-character id and a null tax number pass.
        assertTrue(validator.validateIco("x"))
        assertTrue(validator.validateDic(null))
    }

    @Test
    fun polishCompanyIdHasACheckDigitModulo11() {
        assertTrue(PolishCompanyIdValidator().isValid("123456785"))
        // Changing only the last digit makes the id invalid, and eight digits fail on length.
        assertFalse(PolishCompanyIdValidator().isValid("123456789"))
        assertFalse(PolishCompanyIdValidator().isValid("12345678"))
    }

    @Test
    fun premiseNeedsANameAndASupplier() {
        val validator = validator()
        val premise = Premise().apply { name = "Pizza Nova"; supplier = Supplier() }
        assertTrue(validator.validatePremise(premise))
        // A blank name fails, just as a missing supplier does on the next line.
        assertFalse(validator.validatePremise(premise.apply { name = " " }))
        assertFalse(validator.validatePremise(Premise().apply { name = "Pizza Nova" }))
    }
}
