package cz.callario.driver.model.localization

import cz.callario.driver.model.localization.datamodel.Localization

/**
 * Base interface for all localized features
 */
interface LocalizedFeature {
    /**
     * Returns locale for which the feature is intended
     *
     * Throws NotImplementedError if is not specified for the interface
     */
    val locale: Localization get() = throw NotImplementedError()

    /**
     * Features are unavailable unless an implementation overrides this.
     */
    fun isAvailable(): Boolean = false
}
