/*
 * Provides one shared SecureEncryptionKeysStore, created on first request. Rebinding it elsewhere
 * is rejected.
 */
package cz.callario.driver.inject

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.singleton
import com.github.salomonbrys.kodein.with
import cz.callario.driver.core.security.SecureEncryptionKeysStore

val newArchSecureModule = Kodein.Module(allowSilentOverride = false) {
	bind<SecureEncryptionKeysStore>() with singleton { SecureEncryptionKeysStore() }
}
