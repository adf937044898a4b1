/*
 * Immutable view state for a location form: closed and loaded flags, user coordinates, address,
 * contact fields, and two update flags.
 */
package cz.callario.driver.ui.premiseedit.subsection.location

/**
 * Every field has a default of false or null, so LocationUiModel() gives an empty state.
 */
data class LocationUiModel(
    val isClosed: Boolean = false,

    val isLoaded: Boolean = false,
    val userLatitude: Double? = null,
    val userLongitude: Double? = null,

    val street: String? = null,
    val city: String? = null,
    val postCode: String? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,

    val phone: String? = null,
    val mobile: String? = null,
    val note: String? = null,

    val isLocationUpdating: Boolean = false,
    val forceUpdateFields: Boolean = false
)
