/*
 * Premise helpers build a comma-joined address from street, optional zip, city and country, match
 * a country without regard to case, and check a color or source ID.
 */
package cz.callario.driver.util.datamodel

import cz.callario.driver.datamodel.persisted.remote.Premise

import java.util.Locale

fun Premise.toStringAddress(withZip: Boolean): String {
    val sb = StringBuilder()
    if (this.street != null) {
        sb.append(this.street)
    }
    if (withZip && this.zip != null && this.zip != "") {
        if (sb.toString() != "") sb.append(", ")
        sb.append(this.zip)
    }
    if (this.city != null && this.city != "") {
        if (sb.toString() != "") sb.append(", ")
        sb.append(this.city)
    }
    // Country is appended last, after the city, with the same rule of skipping null or empty
    // values.
    if (this.country != null && this.country != "") {
        if (sb.toString() != "") sb.append(", ")
        sb.append(this.country)
    }
    return sb.toString()
}

fun Premise.isPremiseCountry(country: String?): Boolean {
    // A null premise country never matches, even when the argument is also null; both sides are
    // uppercased with the default locale.
    return this.country != null
            && this.country?.uppercase(Locale.getDefault()) == country?.uppercase(Locale.getDefault())
}

/**
 * Returns true if premise color or source has the orange/PET ID
 */
fun Premise.isOrangeOrPET(): Boolean {
    return color?.id == 4L || sourceId == 4L
}
