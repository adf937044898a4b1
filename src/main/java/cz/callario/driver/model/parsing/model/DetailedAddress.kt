/*
 * Holds address fields, each null when the source lacked it.
 */
package cz.callario.driver.model.parsing.model

data class DetailedAddress(val street: String?, val city: String?, val postalCode: String?)
