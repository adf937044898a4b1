/*
 * Action carrying a non-null stopover key, unlike DeliveryState's nullable key.
 */
package cz.callario.driver.model.delivery.datamodel

import org.telnebex.state.model.Action

data class InitWithStopover(val stopoverKey : Long) : Action
