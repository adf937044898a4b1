/*
 * Builds one-line text forms of a dispatcher cartage and its stopovers, with the cartage formatter
 * passing each stopover to the stopover formatter.
 */
package cz.callario.driver.model.logic

import cz.callario.driver.model.net.model.dispecer_v1.DispecerCartage
import cz.callario.driver.model.net.model.dispecer_v1.DispecerStopover

fun DispecerCartage.formatDispecerCartageToText(): String {
    // A null stopovers list prints as "null"; otherwise the list shows each formatted stopover
    // inside square brackets.
    return "(" +
            "id=$id," +
            "date=$date," +
            "routeId=$routeId," +
            "route=$route," +
            "area=$area," +
            "stopovers=${stopovers?.map(DispecerStopover::formatDispecerStopoverToText)}," +
            "deleted=$deleted" +
            ")"
}

fun DispecerStopover.formatDispecerStopoverToText(): String {
    return "(" +
            "premiseId=$premiseId," +
            "supplierId=$supplierId," +
            ")"
}
