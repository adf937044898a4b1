/*
 * Renders a dispatcher premise's server id, name, street, city, zip and country into one
 * comma-separated text line of key=value pairs.
 */
package cz.callario.driver.model.logic

import cz.callario.driver.model.net.model.dispecer_v1.DispecerPremise

fun DispecerPremise.formatDispecerPremiseToText(): String {
    return "(" +
            "id(serverId)=${this.id}," +
            "name=${this.name}," +
            "street=${this.street}," +
            "city=${this.city}," +
            "zip=${this.zip}," +
            "country=${this.country},"
}
