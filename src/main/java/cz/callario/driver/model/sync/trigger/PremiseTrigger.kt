/*
 * A Trigger subtype that carries a premise id, plus a flag that defaults to false.
 */
package cz.callario.driver.model.sync.trigger

data class PremiseTrigger(val premiseId: Long,
                          val isSyncedFromPrintScreen: Boolean = false) : Trigger()
