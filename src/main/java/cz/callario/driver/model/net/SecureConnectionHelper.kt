/*
 * Builds a TLS context for mutual authentication. Server trust comes from a BKS store bundled as a
 * raw resource, and the client identity comes from a PKCS12 file opened with the user's password.
 * A missing file and a wrong password surface as distinct exceptions, and other load failures are
 * rethrown wrapped. The trust manager is returned alongside the context.
 */
package cz.callario.driver.model.net

import android.content.Context
import cz.callario.driver.R
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.security.KeyStore
import java.security.UnrecoverableKeyException
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

class SecureConnectionHelper(private val context: Context) {

  class UserCertificateMissingException : RuntimeException()

  class UserPasswordInvalidException : RuntimeException()

  class SSLContextBundle(val sslContext: SSLContext, val trustManager: X509TrustManager)

  fun getSSLContext(password: String, certFile: File): SSLContextBundle {
    val keyStoreTrusted = KeyStore.getInstance("BKS")
    val keyStoreUser = KeyStore.getInstance("PKCS12")

    val insTrusted = context.resources.openRawResource(R.raw.server)
    /**
     * Loading with a null password skips the store's integrity check.
     */
    keyStoreTrusted.load(insTrusted, null)
    insTrusted.close()

    /**
     * This runs after the trust store loads, so a broken bundled resource fails before a missing
     * user file is reported.
     */
    if (!certFile.exists()) {
      throw UserCertificateMissingException()
    }

    val userPassword = password.toCharArray()
    val insUser = FileInputStream(certFile)
    try {
      keyStoreUser.load(insUser, userPassword)
    } catch (e: IOException) {
      // A wrong PKCS12 password arrives as an IOException caused by UnrecoverableKeyException;
      // only that case becomes UserPasswordInvalidException.
      if (e.cause is UnrecoverableKeyException) {
        throw UserPasswordInvalidException()
      }
      throw RuntimeException(e)
    }
    insUser.close()

    val trustFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
    trustFactory.init(keyStoreTrusted)
    /**
     * The cast assumes the first manager from the default algorithm is an X509TrustManager.
     */
    val x509TrustManager = trustFactory.trustManagers[0] as X509TrustManager

    val keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
    /**
     * The same password must also unlock the private key entries, not just the store.
     */
    keyManagerFactory.init(keyStoreUser, userPassword)
    val sslContext = SSLContext.getInstance("TLS")
    /**
     * The handshake checks the server against the bundled trust store; the same trust manager is
     * returned for the caller to hand to OkHttp.
     */
    sslContext.init(keyManagerFactory.keyManagers, arrayOf(x509TrustManager), null)

    return SSLContextBundle(sslContext, x509TrustManager)
  }
}
