/*
 * Formats a pending sync record as key=value text inside PendingSync(...), covering its key,
 * resource, resource key, extra, timestamp, sent and delivered values.
 */
package cz.callario.driver.model.logic

import cz.callario.driver.datamodel.persisted.PendingSync

fun PendingSync.formatPendingSyncToText(): String {
    return "PendingSync(" +
            "key=$key," +
            "resource=$resource," +
            "resourceKey=$resourceKey," +
            "extra=$extra," +
            "timestamp=$timestamp," +
            "sent=$sent," +
            "delivered=$delivered" +
            ")"
}
