/*
 * A Trigger subtype that carries a Long interval and compares instances by that value.
 */
package cz.callario.driver.model.sync.trigger

data class TimingTrigger(val interval: Long) : Trigger()
