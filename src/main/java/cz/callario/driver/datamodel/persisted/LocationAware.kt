/*
 * Pairs a model value with an optional, mutable distance, null until set.
 */
package cz.callario.driver.datamodel.persisted

data class LocationAware<out T>(val model: T, var distance: Float? = null)
