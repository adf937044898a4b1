/*
 * Kodein TypeReference subclass capturing RemoteConfigManager as a type argument retained at
 * runtime.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import com.github.salomonbrys.kodein.TypeReference

import cz.callario.driver.model.features.remoteconfig.RemoteConfigManager

class RemoteConfigManagerTypeRef : TypeReference<RemoteConfigManager>()
