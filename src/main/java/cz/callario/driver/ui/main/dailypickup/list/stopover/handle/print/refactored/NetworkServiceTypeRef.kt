/*
 * Kodein TypeReference subclass that keeps NetworkService as its type argument at runtime.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import com.github.salomonbrys.kodein.TypeReference

import cz.callario.driver.model.net.NetworkService

class NetworkServiceTypeRef : TypeReference<NetworkService>()
