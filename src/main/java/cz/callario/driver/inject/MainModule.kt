/*
 * Aggregates the logger, QR, signature, documents, photo and notification modules into one module.
 * Silent override is disallowed, so a type bound in two of them raises an error when the container
 * is built.
 */
package cz.callario.driver.inject

import com.github.salomonbrys.kodein.Kodein
import cz.callario.driver.documents.di.newArchDocumentsModule
import cz.callario.driver.logger.di.newArchLoggerModule
import cz.callario.driver.notification.di.newArchNotificationModule
import cz.callario.driver.photo.di.newArchPhotoModule
import cz.callario.driver.qr.di.newArchQRModule
import cz.callario.driver.signatures.di.newArchSignatureModule

val newArchMainModule = Kodein.Module(allowSilentOverride = false) {
	import(newArchLoggerModule)
	import(newArchQRModule)
	import(newArchSignatureModule)
	import(newArchDocumentsModule)
	import(newArchPhotoModule)
	import(newArchNotificationModule)
}
