/*
 * Joins a customer's street, optional zip and town into one comma-separated address line.
 */
package cz.callario.driver.util.datamodel

import cz.callario.driver.datamodel.persisted.remote.Customer

fun Customer.toStringAddress(withZip: Boolean): String {
    val sb = StringBuilder()
    if (this.street != null) {
        sb.append(this.street)
    }
    if (withZip && this.zip != null && this.zip != "") {
        // A separator is added only when something comes before it, so a missing street leaves no
        // leading comma.
        if (sb.toString() != "") sb.append(", ")
        sb.append(this.zip)
    }
    if (this.town != null && this.town != "") {
        if (sb.toString() != "") sb.append(", ")
        sb.append(this.town)
    }
    return sb.toString()
}
