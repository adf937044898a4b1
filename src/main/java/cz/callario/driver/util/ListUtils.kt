/*
 * Small list helpers: bulk appending, joining byte arrays in order, listing barrel QR codes in a
 * sentence and pruning unsold scans.
 */
package cz.callario.driver.util

import cz.callario.driver.datamodel.persisted.remote.dailypickup.BarelScan

fun <E> MutableList<E>.add(vararg element: E) {
    element.forEach {
        add(it)
    }
}

fun Array<ByteArray>.toBytes(): ByteArray {
    val result = ByteArray(this.sumBy { it.size })

    var pos = 0

    this.forEach { inner ->
        inner.forEach { byte ->
            result[pos] = byte
            pos++
        }
    }

    return result
}

/**
 * Codes a, b, c with prefix "#", divider ", " and last divider " and " give "#a, #b and #c"; a
 * single item gets no divider.
 */
fun List<BarelScan>.toFormattedString(itemPrefix: String, divider: String, lastDivider: String): String =
    foldIndexed(
        ""
    ) { index, result, item ->
        result + (if (index == 0) {
            itemPrefix + item.qrCode
        } else {
            if (index == size - 1) {
                lastDivider + itemPrefix + item.qrCode
            } else {
                divider + itemPrefix + item.qrCode
            }
        })
    }

fun MutableList<BarelScan>.clearOnlyNotSold() {
    removeAll { item -> item.status != "SOLD" }
}
