/*
 * A single shared, data-free Trigger instance, declared as an object.
 */
package cz.callario.driver.model.sync.trigger

object DatabaseInitTrigger : Trigger()
