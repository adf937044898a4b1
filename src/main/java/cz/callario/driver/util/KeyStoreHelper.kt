package cz.callario.driver.util

import android.content.Context
import android.os.Build
import android.security.KeyPairGeneratorSpec
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import java.math.BigInteger
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.Signature
import java.util.Calendar
import javax.security.auth.x500.X500Principal

/**
 * An RSA key pair in the device's Android key store, per alias. Its signature of the alias,
 * Base64-encoded, is a secret that only the key store's private key gives, stays the same for the
 * app's lifetime on the device (PKCS#1 signatures are deterministic) and serves as the password of
 * the encrypted preferences.
 */
object KeyStoreHelper {

    private const val ANDROID_KEY_STORE = "AndroidKeyStore"
    private const val TYPE_RSA = "RSA"
    private const val SIGNATURE_ALGORITHM = "SHA256withRSA"

    /**
     * Creates the key pair for the alias unless it exists. Throws when the key store is unusable.
     */
    fun createKeys(context: Context, alias: String) {
        if (getPrivateKeyEntry(alias) != null) return

        val generator = KeyPairGenerator.getInstance(TYPE_RSA, ANDROID_KEY_STORE)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            generator.initialize(
                KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_SIGN)
                    .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
                    .setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PKCS1)
                    .build()
            )
        } else {
            val start = Calendar.getInstance()
            val end = Calendar.getInstance().apply { add(Calendar.YEAR, 30) }
            @Suppress("DEPRECATION")
            generator.initialize(
                KeyPairGeneratorSpec.Builder(context)
                    .setAlias(alias)
                    .setSubject(X500Principal("CN=$alias"))
                    .setSerialNumber(BigInteger.valueOf(Math.abs(alias.hashCode()).toLong()))
                    .setStartDate(start.time)
                    .setEndDate(end.time)
                    .build()
            )
        }
        generator.generateKeyPair()
    }

    /**
     * The alias signed with its private key, as Base64, or null when there is no key pair for it.
     */
    fun getSigningKey(alias: String): String? {
        val privateKey = getPrivateKeyEntry(alias)?.privateKey ?: return null
        val signature = Signature.getInstance(SIGNATURE_ALGORITHM).apply {
            initSign(privateKey)
            update(alias.toByteArray(Charsets.UTF_8))
        }
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP)
    }

    private fun getPrivateKeyEntry(alias: String): KeyStore.PrivateKeyEntry? {
        val keyStore = KeyStore.getInstance(ANDROID_KEY_STORE)
        keyStore.load(null)
        return keyStore.getEntry(alias, null) as? KeyStore.PrivateKeyEntry
    }
}
