/*
 * Holds product constants and sample barrel scans.
 */
package cz.callario.driver.config

import cz.callario.driver.datamodel.persisted.remote.dailypickup.BarelScan

object ProductsConfig {


    var barel50lProductId: Long = 26
        private set

    /**
     * Built once on first access; every later caller gets the same list.
     */
    val mockBarelScans by lazy {
        listOf("111", "222", "333", "444").map {
            BarelScan().apply {
                qrCode = it
                description = null
                status = "OK" }
        }
    }

    /**
     * The triple takes barel50lProductId's value (26) when the object is initialized.
     */
    val bindedProducts = listOf(
            Triple(first = "CZ", second = 2L, third = barel50lProductId)

    )

}
