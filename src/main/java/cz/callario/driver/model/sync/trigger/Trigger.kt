/*
 * An open base class with no members, which every trigger class in this package extends.
 */
package cz.callario.driver.model.sync.trigger

open class Trigger
