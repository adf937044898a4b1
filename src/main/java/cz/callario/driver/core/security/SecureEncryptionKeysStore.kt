package cz.callario.driver.core.security

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import androidx.lifecycle.MutableLiveData
import com.github.salomonbrys.kodein.instance
import com.securepreferences.SecurePreferences
import cz.callario.driver.ApplicationImpl
import cz.callario.driver.inject.injected.Injected
import cz.callario.driver.util.KeyStoreHelper
import java.security.SecureRandom

/**
 * Loads encryption keys from [SecurePreferences] and exposes these values
 * via [LiveData].
 */
class SecureEncryptionKeysStore : Injected() {

    private val SECURE_KEYSTORE_NAME = SecureEncryptionKeysStore::class.java.simpleName

    private val context: Context by instance<Context>(tag = "application_context")
    private var prefs: SharedPreferences? = null
    private lateinit var secureKey: String

    /** Generated encryption key for database-encryption */
    val encryptionKey = MutableLiveData<ByteArray>()

    private val ENCRYPTION_KEY = "encryption_key"

    /**
     * On the first call only prepare() runs, and it calls back in here once prefs exist. When no
     * key is stored yet, a new one is saved and published to encryptionKey.
     */
    fun loadEncryptionKey() {
        // If prefs didn't initialize yet, prepare them
        if (prefs == null) {
            prepare()
            return
        }

        val prefs = this.prefs!!

        // Generate key for database-encryption if it doesn't exist yet
        if (!prefs.contains(ENCRYPTION_KEY)) {
            // 64 random bytes, stored Base64 without line breaks so the decode below reads it back
            // with the same flag.
            val generateKey = ByteArray(64)
            SecureRandom().nextBytes(generateKey)

            prefs
                .edit()
                .putString(ENCRYPTION_KEY, Base64.encodeToString(generateKey, Base64.NO_WRAP))
                .apply()
            encryptionKey.value = generateKey
            return
        }

        // Load generated key
        val encodedKey = prefs.getString(ENCRYPTION_KEY, null) ?: error("Required value was null.")
        encryptionKey.value = Base64.decode(encodedKey, Base64.NO_WRAP)
    }

    private fun prepare() {
        // Keeps repeated calls from recreating the keystore entry or the preferences.
        if (prefs != null) return

        try {
            KeyStoreHelper.createKeys(ApplicationImpl.get(), SECURE_KEYSTORE_NAME)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        secureKey = KeyStoreHelper.getSigningKey(SECURE_KEYSTORE_NAME) ?: throw IllegalStateException()

        // The preferences file is encrypted with the keystore signing key, so the stored database
        // key depends on that entry.
        prefs = SecurePreferences(context, secureKey, "encrypted_preferences.xml")

        loadEncryptionKey()
    }
}
