/*
 * Tests the driver's certificate-based TLS client against the replacement dispatcher server, which
 * is started once for the class on the app's configured port. client() loads the driver's PKCS#12
 * file through SecureConnectionHelper and pairs its socket factory and trust manager with
 * DispecerHostnameVerifier. calls() wraps that client in Retrofit with LoganSquare conversion and
 * an async RxJava2 adapter. The tests read the configuration, refuse bad credentials while the
 * client is being built, read and change the delivery plan, and check that a server error comes
 * back as HttpException.
 */
package cz.callario.driver.model.net

import com.bluelinelabs.logansquare.LoganSquare
import com.github.aurae.retrofit2.LoganSquareConverterFactory
import cz.callario.dispatcher.DispatcherServer
import cz.callario.driver.R
import cz.callario.driver.startOnAppPort
import cz.callario.driver.model.net.model.dispecer_v1.DispecerConfigurationWrapper
import cz.callario.driver.model.net.model.dispecer_v1.DispecerDelivery
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.internal.tls.OkHostnameVerifier
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.ConscryptMode
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import javax.net.ssl.HttpsURLConnection

/**
 * The client's secure connection against the replacement dispatcher server. (ApiService and
 * DispecerV1ApiService still wait in src/pending, so the calls go through a client built as
 * ApiService builds its own.) Conscrypt stays off: as a first provider it breaks the JDK's TLS,
 * which the server runs on.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class DispatcherClientTest {

    companion object {
        private val DRIVER_P12 = File(DispatcherServer.DIR, "certs/driver.p12")
        private lateinit var server: DispatcherServer

        @BeforeClass @JvmStatic
        fun startServer() {
            // Android's platform default hostname verifier (DispecerHostnameVerifier hands on to it);
            // the JDK's default refuses every host.
            HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier)
            // If an earlier run still holds the port, this waits up to the helper's two-minute
            // limit.
            server = startOnAppPort()
        }

        /**
         * The server is stopped once, after every test in the class has run, because all of them
         * share it.
         */
        @AfterClass @JvmStatic
        fun stopServer() = server.stop()
    }

    private val context = RuntimeEnvironment.getApplication()
    /**
     * The base URL comes from the same api_url_v1 resource that startOnAppPort takes its port
     * from, so client and server meet.
     */
    private val baseUrl = context.getString(R.string.api_url_v1)

    /**
     * Credentials are checked while the client is built: getSSLContext throws for a wrong password
     * or a missing file, and the two refusal tests rely on that without making any request.
     */
    private fun client(password: String = "driver123", certFile: File = DRIVER_P12): OkHttpClient {
        val ssl = SecureConnectionHelper(context).getSSLContext(password, certFile)
        return OkHttpClient.Builder()
            .sslSocketFactory(ssl.sslContext.socketFactory, ssl.trustManager)
            .hostnameVerifier(DispecerHostnameVerifier())
            .build()
    }

    /**
     * createAsync runs calls on OkHttp's own threads, so the tests block with blockingGet and
     * blockingAwait.
     */
    private fun calls() = Retrofit.Builder()
        .addConverterFactory(LoganSquareConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
        .baseUrl(baseUrl).client(client()).build()
        .create(DispecerV1ApiService::class.java)

    @Test
    fun configurationIsFetchedWithTheDriversCertificate() {
        // A raw OkHttp call, without Retrofit, reads the configuration at the base URL with the
        // withSignature=1 query.
        val response = client().newCall(Request.Builder().url("${baseUrl}?withSignature=1").build()).execute()

        val configuration = LoganSquare.parse(response.body!!.byteStream(), DispecerConfigurationWrapper::class.java).configuration!!
        assertEquals(1, configuration.courierId)
        assertEquals("Route Brno 1", configuration.courierName)
    }

    @Test(expected = SecureConnectionHelper.UserPasswordInvalidException::class)
    fun wrongPasswordIsRefused() {
        // No request is made; the expected exception comes from building the SSL context.
        client(password = "wrong")
    }

    @Test(expected = SecureConnectionHelper.UserCertificateMissingException::class)
    fun missingCertificateIsRefused() {
        client(certFile = File("no-such-driver.p12"))
    }

    @Test
    fun deliveryPlanWithAndWithoutDateAndAPostedDeliveryReadBack() {
        val calls = calls()
        // With no date, the whole plan comes back: one entry whose stopovers claim 250.0 and 0.0.
        val all = calls.getDeliveryPlan(null).blockingGet().data
        assertEquals(listOf(250.0, 0.0), all.single().stopovers!!.map { it.claim })
        // The plan queried with a time one second ahead is empty. After sleeping past that time,
        // posting a delivery that pays 250.0 at premise 101 makes the same query return the entry
        // with that stopover's claim at 0.0.
        val later = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(System.currentTimeMillis() + 1_000))
        assertTrue(calls.getDeliveryPlan(later).blockingGet().data.isEmpty())
        Thread.sleep(1_100)

        val delivery = DispecerDelivery(dailyPickupId = 1001, premiseId = 101, paidClaim = 250.0, time = "2026-12-14 10:00:00")
        calls.sendDelivery(listOf(delivery)).blockingAwait()

        val changed = calls.getDeliveryPlan(later).blockingGet().data
        assertEquals(0.0, changed.single().stopovers!!.first { it.premiseId == 101L }.claim!!, 0.001)
    }

    @Test
    fun serverErrorSurfacesAsAnErrorOfTheCall() {
        // The server does not know pickup id 9999 and answers 404.
        val unknownCartage = DispecerDelivery(dailyPickupId = 9999, premiseId = 101)
        // Completable.blockingGet returns the error instead of throwing it, so the error can be
        // cast and its HTTP code checked.
        val error = calls().sendDelivery(listOf(unknownCartage)).blockingGet()

        assertEquals(404, (error as HttpException).code())
    }
}
