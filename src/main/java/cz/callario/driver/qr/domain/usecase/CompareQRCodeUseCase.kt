/*
 * Checks a scanned QR string against a premise's recorded codes. Scans come from QRManager and
 * those without a code are dropped; an exact match gives OK, and a miss gives Fail carrying every
 * scan, codeless ones included.
 */
package cz.callario.driver.qr.domain.usecase

import cz.callario.driver.core.domain.SuspendUseCase
import cz.callario.driver.datamodel.persisted.remote.dailypickup.BarelScan
import cz.callario.driver.qr.data.QRManager

class CompareQRCodeUseCase(
	private val qrManager: QRManager
) : SuspendUseCase<CompareQRCodeUseCase.Params, CompareQRCodeUseCase.Result>() {

	override suspend fun doWork(params: Params): Result {

		val premisesQR = qrManager.getPremisesQR(params.premiseKey)

		val qrCodes = premisesQR.mapNotNull { it.qrCode }

		// contentEquals compares exactly and is case-sensitive.
		val result = qrCodes.any { params.qrCode.contentEquals(it) }

		return when {
			result -> Result.OK
			// With no recorded codes, any scan passes.
			qrCodes.isEmpty() -> Result.OK
			else -> Result.Fail(premisesQR)
		}
	}


	data class Params(
		val premiseKey: Long,
		val qrCode: String
	)

	sealed class Result {
		object OK : Result()
		class Fail(val availableBarelScans: List<BarelScan>) : Result()
	}
}
