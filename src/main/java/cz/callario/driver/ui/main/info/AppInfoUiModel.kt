package cz.callario.driver.ui.main.info

/**
 * What the app info screen shows: the app, the logged driver and the server, and which of the
 * developer options and the driver's signature the remote config allows.
 */
data class AppInfoUiModel(
    val appNameResId: Int = 0,
    val appVersion: String? = null,
    val appLocalization: String? = null,
    val driverName: String? = null,
    val driverId: Int? = null,
    val driverServerAddress: String? = null,
    val allowDeveloperOptions: Boolean = false,
    val allowSignatures: Boolean = false,
    val timeoutTestEnabled: Boolean = false
)
