/*
 * Holds the remote configuration from the backend and hands it to coroutine callers.
 * fetchRemoteConfig fills the shared volatile data field, either from a blocking API call or, when
 * a fetch fails and setDefaultsIfFail is set, from AppConfig defaults. getRemoteConfigAsync waits
 * on the IO dispatcher until that field is set, so it returns only after some fetch has succeeded
 * or defaults were applied.
 */
package cz.callario.driver.model.features.remoteconfig

import cz.callario.driver.config.AppConfig
import cz.callario.driver.model.net.ApiService
import cz.callario.driver.model.net.model.dispecer_v1.DispecerRemoteConfig
import cz.callario.driver.model.net.model.dispecer_v1.DispecerRemoteConfigInput
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

class RemoteConfigManager(private val apiService: ApiService) {
    @Volatile lateinit var data: DispecerRemoteConfig

    fun fetchRemoteConfig(
        courierDb: String,
        courierCountry: String,
        courierId: Int,
        courierName: String,
        forceUpdate: Boolean,
        setDefaultsIfFail: Boolean
    ) {
        // Fetches only when nothing is cached yet or forceUpdate is set; otherwise the existing
        // data is kept and the call returns at once.
        if (!::data.isInitialized || forceUpdate) {
            Timber.v("Fetch data from BE")
            Timber.v("id: ${courierId} / name: ${courierName} / db: ${courierDb} / country: ${courierCountry} / forceUpdate = ${forceUpdate} / $ setDefaultsIfFail = ${setDefaultsIfFail}")
            val input = DispecerRemoteConfigInput(
                applicationId = "cz.callario.driver.dev",
                appVersion = "5.0.39",
                courierClient = courierDb,
                courierCountry = courierCountry,
                courierId = courierId.toString(),
                courierName = courierName
            )
            try {
                // blockingGet holds the calling thread until the request completes or throws, so
                // callers must invoke this method off the main thread.
                val result = apiService.fetchRemoteConfig(input).blockingGet()
                data = result
                Timber.v("RemoteConfig was fetched successfull")
            } catch (e: Exception) {
                Timber.e(e)
                // Without setDefaultsIfFail, a failed first fetch leaves data uninitialized, and
                // getRemoteConfigAsync keeps waiting.
                if (setDefaultsIfFail) {
                    setDefaultConfiguration()
                }
            }
        }
    }

    suspend fun getRemoteConfigAsync(): DispecerRemoteConfig =
        withContext(Dispatchers.IO) {
            // Waits until some other call has set the configuration
            while (!::data.isInitialized) {
            }
            data
        }

    private fun setDefaultConfiguration() {
        Timber.v("Defaults is set")
        data = AppConfig.defaultRemoteConfig
    }
}
