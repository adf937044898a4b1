/*
 * Barcode list action with no payload; only its type matters.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.packages.barcodes

import org.telnebex.state.model.Action

class OnRefreshData : Action
