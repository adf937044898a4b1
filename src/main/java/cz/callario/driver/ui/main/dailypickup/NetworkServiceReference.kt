/*
 * Subclassing Kodein's TypeReference captures NetworkService as a type token.
 */
package cz.callario.driver.ui.main.dailypickup

import com.github.salomonbrys.kodein.TypeReference
import cz.callario.driver.model.net.NetworkService

class NetworkServiceReference : TypeReference<NetworkService>()
