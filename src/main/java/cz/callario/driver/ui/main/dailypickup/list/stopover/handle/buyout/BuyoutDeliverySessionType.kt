/*
 * Kodein type token the presenter uses to inject its DeliverySession.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.buyout

import com.github.salomonbrys.kodein.TypeReference
import cz.callario.driver.model.delivery.DeliverySession

class BuyoutDeliverySessionType: TypeReference<DeliverySession>()
