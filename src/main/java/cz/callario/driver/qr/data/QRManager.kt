/*
 * Returns the barrel scan records stored for one premise, read from the injected Premises.
 */
package cz.callario.driver.qr.data

import cz.callario.driver.datamodel.persisted.remote.dailypickup.BarelScan
import cz.callario.driver.model.data.db.Premises

class QRManager(
	private val premises: Premises
) {

	/**
	 * An unknown key yields an empty list.
	 */
	fun getPremisesQR(premiseKey: Long): List<BarelScan> = premises.getPremiseByKey(premiseKey)?.qrDisp ?: emptyList()
}
