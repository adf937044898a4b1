/*
 * Kodein type token through which the presenter injects its SessionConfig.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.buyout

import com.github.salomonbrys.kodein.TypeReference
import cz.callario.driver.model.session.SessionConfig

class BuyoutSessionConfigType: TypeReference<SessionConfig>()
