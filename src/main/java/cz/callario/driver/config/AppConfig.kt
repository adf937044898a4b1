/*
 * Holds fixed application settings, exposed as getters. defaultRemoteConfig is the fallback remote
 * config, with every feature flag off.
 */
package cz.callario.driver.config

import cz.callario.driver.model.net.model.dispecer_v1.DispecerRemoteConfig

/**
 * Helper for application-wide configuration.
 */
object AppConfig {

    val courierDB: String
    get() = "callario"

    /**
     * Each read builds a new DispecerRemoteConfig instance.
     */
    val defaultRemoteConfig: DispecerRemoteConfig
        get() = DispecerRemoteConfig(
                allowQrCodes = false,
                allowSignatures = false,
                allowBarcodes = false,
                allowDeveloperOptions = false,
                invoiceDueDateDays = 7
        )


    val isVikingApp: Boolean
    get() = false

}
