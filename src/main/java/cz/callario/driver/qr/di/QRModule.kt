package cz.callario.driver.qr.di

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import com.github.salomonbrys.kodein.singleton
import cz.callario.driver.model.data.db.Premises
import cz.callario.driver.qr.data.QRManager
import cz.callario.driver.qr.domain.usecase.CompareQRCodeUseCase

val newArchQRModule = Kodein.Module {
	// One shared QRManager for the whole container, holding the injected Premises.
	bind() from singleton {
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
