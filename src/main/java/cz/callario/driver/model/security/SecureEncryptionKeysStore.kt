/*
 * Supplies a 64-byte random encryption key that is generated once and then kept, Base64-encoded,
 * in preferences encrypted with a key from the Android keystore. getEncryptionKey first runs
 * prepare, which on its first successful run creates the keystore entry and opens the encrypted
 * preferences, and later calls reuse the cached prefs field.
 */
package cz.callario.driver.model.security

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64

import com.github.salomonbrys.kodein.instance
import com.securepreferences.SecurePreferences

import cz.callario.driver.ApplicationImpl
import cz.callario.driver.inject.injected.Injected
import cz.callario.driver.util.KeyStoreHelper

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import java.security.SecureRandom

class SecureEncryptionKeysStore : Injected() {

	private val SECURE_KEYSTORE_NAME = SecureEncryptionKeysStore::class.java.simpleName
	private val ENCRYPTION_KEY = "encryption_key"

	private val context: Context by instance<Context>("application_context")
	private var prefs: SharedPreferences? = null
	private var secureKey: String? = null

	// Opens the keystore-protected preferences once, creating the keystore keys if needed
	private fun prepare(): Completable {
		return Completable.create {
			if (prefs == null) {
				try {
					KeyStoreHelper.createKeys(ApplicationImpl.get(), SECURE_KEYSTORE_NAME)
				} catch (e: Exception) {
					e.printStackTrace()
				}

				// A failure in createKeys is only printed, so a missing signing key surfaces here
				// as an IllegalStateException that errors the Completable.
				secureKey = KeyStoreHelper.getSigningKey(SECURE_KEYSTORE_NAME) ?: throw IllegalStateException()
				prefs = SecurePreferences(context, secureKey, "encrypted_preferences.xml")
			}
			it.onComplete()
		}.subscribeOn(Schedulers.computation())
	}

	fun getEncryptionKey(): Single<ByteArray> {
		return prepare().andThen(Single.create<ByteArray> {
			prefs?.apply {
				// The lock covers the check and the write together, so two subscribers running at
				// once cannot each generate and store a different key.
				synchronized(this@SecureEncryptionKeysStore) {
				if (!contains(ENCRYPTION_KEY)) {
					val subkey = ByteArray(64)

					val secureRandom = SecureRandom()
					secureRandom.nextBytes(subkey)

					// Encoded with NO_WRAP, the same flag used when decoding it in the other
					// branch.
					edit().putString(ENCRYPTION_KEY, Base64.encodeToString(subkey, Base64.NO_WRAP)).apply()

					it.onSuccess(subkey)
				} else {
					val encryptionKeyDecoded = Base64.decode(checkNotNull(getString(ENCRYPTION_KEY, null)), Base64.NO_WRAP)
					it.onSuccess(encryptionKeyDecoded)
				}
				}
			}
		})
	}
}
