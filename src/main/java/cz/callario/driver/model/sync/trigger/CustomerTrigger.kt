/*
 * A Trigger subtype that carries a customer id and compares instances by value.
 */
package cz.callario.driver.model.sync.trigger

data class CustomerTrigger(val customerId: Long) : Trigger()
