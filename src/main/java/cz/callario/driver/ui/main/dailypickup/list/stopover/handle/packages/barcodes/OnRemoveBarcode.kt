/*
 * UI event naming the single barrel scan to remove from the list.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.packages.barcodes

import cz.callario.driver.datamodel.persisted.remote.dailypickup.BarelScan
import org.telnebex.view.model.UiEvent

data class OnRemoveBarcode(val barelScan: BarelScan) : UiEvent
