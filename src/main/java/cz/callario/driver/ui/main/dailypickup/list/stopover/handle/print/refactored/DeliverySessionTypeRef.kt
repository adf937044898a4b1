/*
 * A concrete Kodein TypeReference subclass that keeps DeliverySession as its generic type at
 * runtime.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import com.github.salomonbrys.kodein.TypeReference

import cz.callario.driver.model.delivery.DeliverySession

class DeliverySessionTypeRef : TypeReference<DeliverySession>()
