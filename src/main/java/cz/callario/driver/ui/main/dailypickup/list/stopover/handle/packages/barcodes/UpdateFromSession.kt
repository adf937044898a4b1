/*
 * Action carrying a list of barrel scans for the barcode list state.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.packages.barcodes

import cz.callario.driver.datamodel.persisted.remote.dailypickup.BarelScan
import org.telnebex.state.model.Action

data class UpdateFromSession(val allScans: List<BarelScan>) : Action
