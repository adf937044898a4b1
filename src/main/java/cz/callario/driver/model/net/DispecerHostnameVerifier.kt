/*
 * Rejects a missing hostname or session and otherwise defers to the platform's default HTTPS
 * hostname verifier.
 */
package cz.callario.driver.model.net

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession

class DispecerHostnameVerifier : HostnameVerifier {
    override fun verify(hostname : String?, session : SSLSession?): Boolean {
        // TODO pokud ne toto tak jaky makro nastaveni?
        if (hostname == null || session == null) {
            return false;
        }
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
