package cz.callario.driver.qr.di

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import cz.callario.driver.model.data.db.Premises
import cz.callario.driver.qr.data.QRManager
import cz.callario.driver.qr.domain.usecase.CompareQRCodeUseCase

val newArchQRModule = Kodein.Module {
	// Premises lives in the session graph, so each lookup (made through a session graph) builds its
	// QRManager on that session's Premises; a singleton here would keep the first session's one.
	bind() from provider {
		QRManager(
			premises = instance()
		)
	}

	// Provider builds a fresh use case on every lookup; it keeps no state beyond the manager.
	bind() from provider {
		CompareQRCodeUseCase(
			qrManager = instance()
		)
	}
}
