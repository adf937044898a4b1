package cz.callario.driver.model.localization

import android.content.Context
import android.os.Build
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.instance
import cz.callario.driver.inject.injected.Injected
import cz.callario.driver.model.localization.impl.baseFeatureModule
import cz.callario.driver.model.localization.impl.czechFeatureModule
import cz.callario.driver.model.localization.impl.polishFeatureModule

/**
 * Resolves the application context through injection, so instances must be created where the
 * "application_context" binding exists.
 */
class Localizator : Injected() {
    private val context: Context by instance("application_context")

    /**
     * Before API 24 only the deprecated single locale exists; from 24 the first entry of the
     * locale list is the primary one.
     */
    @Suppress("DEPRECATION")
    private val currentLocale get() = when (Build.VERSION.SDK_INT) {
        in 0..23 -> context.resources.configuration.locale
        else -> context.resources.configuration.locales.get(0)
    }

    /**
     * ISO 639-2 three-letter code, so Czech yields "ces", not the two-letter LANG_CS value.
     */
    val systemLanguage get() = currentLocale.isO3Language.toLowerCase()

    val systemCountry get() = currentLocale.country

    /**
     * Returns feature module containing information about the localized features
     */
    fun getLocalizedFeatureModule(): Kodein.Module =
            Kodein.Module {
                import(baseFeatureModule)
                // Country specific modules are only referenced, not imported
                when (systemCountry) {
                    // These branch values are discarded, so the returned module holds only the
                    // base bindings for every country.
                    COUNTRY_CZ -> czechFeatureModule
                    COUNTRY_PL -> polishFeatureModule
                }
            }

    companion object {
        const val COUNTRY_CZ = "CZ"
        const val COUNTRY_SK = "SK"
        const val COUNTRY_PL = "PL"

        const val LANG_CS = "cs"
        const val LANG_SK = "sk"
        const val LANG_PL = "pl"

        /**
         * Slovakia maps to Slovak here even though getLocalizedFeatureModule has no Slovak branch;
         * unknown countries return default, null unless given.
         */
        fun getLanguageByCountry(country: String, default: String? = null) = when (country) {
            COUNTRY_CZ -> LANG_CS
            COUNTRY_PL -> LANG_PL
            COUNTRY_SK -> LANG_SK
            else -> default
        }
    }
}
