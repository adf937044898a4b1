/*
 * Kodein type token behind the presenter's injected RemoteConfigManager, which supplies
 * remoteConfig.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.buyout

import com.github.salomonbrys.kodein.TypeReference
import cz.callario.driver.model.features.remoteconfig.RemoteConfigManager

class BuyoutRemoteConfigType: TypeReference<RemoteConfigManager>()
