/*
 * A plain class rather than a data class or object, so any two instances are unequal under equals.
 */
package cz.callario.driver.model.sync.trigger

class SessionInitTrigger : Trigger()
