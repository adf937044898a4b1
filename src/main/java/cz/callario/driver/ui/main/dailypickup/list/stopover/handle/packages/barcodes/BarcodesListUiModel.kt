/*
 * Holds the barrel scans listed by the barcode list, empty by default.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.packages.barcodes

import cz.callario.driver.datamodel.persisted.remote.dailypickup.BarelScan

data class BarcodesListUiModel(
    val allScans: List<BarelScan> = emptyList()
)
