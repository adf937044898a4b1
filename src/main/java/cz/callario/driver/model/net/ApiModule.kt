/*
 * Registers a Kodein module with one shared ApiService and a RemoteConfigManager built on that
 * same service.
 */
package cz.callario.driver.model.net

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.singleton

import cz.callario.driver.app
import cz.callario.driver.model.features.remoteconfig.RemoteConfigManager

val apiModule = Kodein.Module(false) {
    // The "cert_file" and "cert_password" tags must be bound elsewhere in the container.
    bind<ApiService>() with singleton { ApiService(context = app(), certFile = instance("cert_file"), certPassword = instance("cert_password"), secureConnectionHelper=instance()) }

    bind() from singleton { RemoteConfigManager(apiService = instance()) }

}
