/*
 * Drives the daily pickup's stop list, its premise picker and a stop's screen under Robolectric,
 * with the real app graph talking to an in-process dispatcher server over HTTPS. The server runs
 * once per class on a free local port, from a copy of its data directory whose seed gains premise
 * 103, so the picker has exactly one premise to offer. Each test starts from the same state: log
 * in, let the session service sync until the pickup's two stops are stored, open that pickup, and
 * place the driver at a fixed location. Results are read back from Realm through `stops()`, and
 * from the server's private in-memory store by reflection.
 */
package cz.callario.driver.ui.main.dailypickup.list

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.github.salomonbrys.kodein.android.KodeinAppCompatActivity
import com.github.salomonbrys.kodein.instance
import cz.callario.dispatcher.DispatcherServer
import cz.callario.driver.ApplicationImpl
import cz.callario.driver.R
import cz.callario.driver.datamodel.persisted.remote.DailyPickup
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Delivery
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Stopover
import cz.callario.driver.globalDependencyGraph
import cz.callario.driver.model.auth.AuthManager
import cz.callario.driver.model.data.DatabaseManager
import cz.callario.driver.model.data.db.DailyPickups
import cz.callario.driver.model.session.InstanceSession
import cz.callario.driver.model.session.SessionAndroidService
import cz.callario.driver.model.sync.SyncService
import cz.callario.driver.ui.main.dailypickup.list.stopover.StopoverActivity
import cz.callario.driver.ui.pickpremise.PickPremiseActivity
import io.reactivex.Completable
import okhttp3.OkHttpClient
import okhttp3.internal.tls.OkHostnameVerifier
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode
import standin.keystore.AndroidKeyStoreProvider
import java.io.File
import java.net.ServerSocket
import java.nio.file.Files
import java.util.Random
import javax.net.ssl.HttpsURLConnection
import cz.callario.driver.await
import cz.callario.driver.realm
import cz.callario.driver.waitFor

/**
 * The stops of a daily pickup, from the screens through the app's own graph against the
 * replacement dispatcher server: the list, adding a premise, a stop's screen with its note, skip
 * and premise photo.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = StopoversTest.App::class)
class StopoversTest {

    /** The app with its dispatcher calls sent to this test's own server. */
    class App : ApplicationImpl() {
        /**
         * Rewrites only the port of every outgoing request and keeps its scheme, host and path, so
         * all dispatcher calls reach this class's server. `port` is read on each request, so the
         * value `startServer` assigns is the one used.
         */
        override fun registerNetworkInterceptors(okBuilder: OkHttpClient.Builder) {
            okBuilder.addInterceptor { chain ->
                chain.proceed(chain.request().newBuilder().url(chain.request().url.newBuilder().port(port).build()).build())
            }
        }
    }

    /**
     * Shared by every test in the class; the server and its data directory live from `startServer`
     * to `stopServer`.
     */
    companion object {
        private lateinit var server: DispatcherServer
        private lateinit var dir: File
        private var port = 0

        /** The seed with one premise more, on no pickup, to be added as a stop. */
        @BeforeClass @JvmStatic
        fun startServer() {
            // Lets OkHttp's standard hostname check stand in for the platform's, and installs the
            // keystore provider, before anything logs in.
            HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier)
            AndroidKeyStoreProvider.install()
            // The server gets a temporary copy of its data directory, so editing the seed leaves
            // the directory at `DispatcherServer.DIR` as it was.
            dir = Files.createTempDirectory("dispatcher").toFile()
            File(DispatcherServer.DIR).copyRecursively(dir)
            val seed = File(dir, "seed.json")
            // Puts the new premise object first in the seed's `premises` array and keeps the rest.
            // Premise 103 is on no pickup, so it is the only premise the picker offers, which
            // `pickedPremiseIsAddedAsTheLastStop` relies on.
            seed.writeText(seed.readText().replaceFirst("\"premises\": [", "\"premises\": [" + """
                {"id": 103, "name": "Burger Point", "street": "Kobližná 2", "city": "Brno", "zip": "60200",
                 "country": "CZ", "customer_id": 11, "supplier_id": 1, "phone": "+420541000333", "color": 1,
                 "currency": "CZK", "locationLatitude": "49.1950", "locationLongitude": "16.6080"},"""))
            // Binding port 0 makes the OS pick a free port; the socket is closed again before the
            // server binds that port.
            port = ServerSocket(0).use { it.localPort }
            // Must run after `port` is set, because the server listens on that port and the
            // interceptor redirects to it.
            server = DispatcherServer.start(dir, port)
        }

        @AfterClass @JvmStatic
        fun stopServer() = server.stop()
    }

    /**
     * Robolectric builds a fresh application for each test, so this getter always returns the
     * current one.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Stays -1 until `loggedInWithOpenPickup` stores the key of the one synced pickup.
     */
    private var pickupKey = -1L

    private fun syncService(): SyncService = globalDependencyGraph().instance()

    /**
     * Copies the managed objects out of Realm so they can be read after the block closes. Sorting
     * by `order` makes index 0 Golden Fry Centre and index 1 Pizza Nova in the seeded pickup.
     */
    private fun stops(): List<Stopover> = realm { r ->
        r.copyFromRealm(r.where(Stopover::class.java).findAll()).sortedBy { it.order }
    }

    @Suppress("UNCHECKED_CAST")
    private fun deliveriesOnServer(): List<Map<String, Any?>> {
        // `store` is a private field of the server, so it is read by reflection. It holds the data
        // the server has kept, grouped under keys such as "deliveries".
        val store = DispatcherServer::class.java.getDeclaredField("store").apply { isAccessible = true }.get(server) as Map<String, Any?>
        return store["deliveries"] as List<Map<String, Any?>>
    }

    @Suppress("UNCHECKED_CAST")
    private fun photosOnServer(): List<Map<String, Any?>> {
        // Reads the "photos" list from the same reflected store.
        val store = DispatcherServer::class.java.getDeclaredField("store").apply { isAccessible = true }.get(server) as Map<String, Any?>
        return store["photos"] as List<Map<String, Any?>>
    }

    /** Logged in, synchronised, the pickup open, and the driver in Brno centre. */
    @Before
    fun loggedInWithOpenPickup() {
        // Location and camera permissions are granted up front, so neither the distances nor the
        // photo flow wait on a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA)
        // The order matters: the database has to be ready before login, and login has to succeed
        // before the session service exists with a graph to sync.
        globalDependencyGraph().instance<DatabaseManager>().waitForInit().await()
        globalDependencyGraph().instance<AuthManager>()
                .login(AuthManager.Request(File(dir, "certs/driver.p12").absolutePath, "driver123")).await()
        Robolectric.buildService(SessionAndroidService::class.java).create()
        // Two stops with sync idle means the seeded pickup is fully stored, so `findFirst` on the
        // next line returns it.
        waitFor("pickup") { !syncService().observeState().blockingFirst().isSyncing && stops().size == 2 }
        pickupKey = realm { it.where(DailyPickup::class.java).findFirst()!!.key }
        // The session graph only exists after login, and `checkNotNull` fails loudly if it is
        // missing. `ignoreElements` waits for the open to complete and drops whatever it emits.
        checkNotNull(globalDependencyGraph().instance<InstanceSession>().dependencyGraph()).instance<DailyPickups>()
                .openDailyPickup(pickupKey).ignoreElements().await()
        // The distances shown in the list, such as 381 m and 654 m, are measured from this
        // simulated GPS fix.
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 49.1951
            longitude = 16.6068
            time = System.currentTimeMillis()
        })
    }

    /** Hosts the list as the pickup screen does, with the activity's Kodein scope. */
    class ListHost : KodeinAppCompatActivity()

    /**
     * `commitNow` attaches the fragment at once, so its view exists when this returns. The host
     * being a Kodein activity gives the fragment a scope to resolve its dependencies from.
     */
    private fun listScreen(): Pair<FragmentActivity, StopoverListFragment> {
        val activity = Robolectric.buildActivity(ListHost::class.java).setup().get()
        val fragment = StopoverListFragment.create(pickupKey)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return activity to fragment
    }

    /**
     * Under Robolectric a RecyclerView has no size until it is measured, and then it has no child
     * rows. An exact 1080×4000 pass lays out every row of these short lists, so `childCount`
     * covers all of them.
     */
    private fun RecyclerView.rows(): List<View> {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
        return (0 until childCount).map { getChildAt(it) }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Finds the stop by its premise name and opens its screen the way the list does. It returns
     * once the view model has loaded the stop's name.
     */
    private fun openStop(premiseName: String): StopoverActivity {
        val key = stops().first { it.premise?.name == premiseName }.key
        return Robolectric.buildActivity(StopoverActivity::class.java,
                StopoverActivity.newIntent(app, key, pickupKey)).setup().get().also { waitFor("stop") { it.viewModel?.name != null } }
    }

    @Test
    fun stopsAreListedInOrderWithTheirDistance() {
        val (_, fragment) = listScreen()
        val recycler = fragment.requireView().findViewById<RecyclerView>(R.id.vRecycler)
        // The adapter fills asynchronously from Realm, so the test waits for both rows before
        // laying them out.
        waitFor("rows") { recycler.adapter?.itemCount == 2 }

        val rows = recycler.rows()
        assertEquals(listOf("1.", "2."), rows.map { it.text(R.id.vRecordNumber) })
        assertEquals(listOf("Golden Fry Centre", "Pizza Nova"), rows.map { it.text(R.id.vRecordTitle) })
        // The premises' colours (from the registers) are there after the first synchronisation.
        assertEquals(listOf("#2E7D32", "#EF6C00").map(Color::parseColor),
                rows.map { (it.findViewById<View>(R.id.vRecordNumber).background as ColorDrawable).color })
        // Distances are filled in after the location fix arrives, so each row's distance view
        // starts hidden and becomes visible later.
        waitFor("distances") { recycler.rows().all { it.findViewById<View>(R.id.vPremiseDistance).visibility == View.VISIBLE } }
        assertEquals(listOf("381 m", "654 m"), recycler.rows().map { it.text(R.id.vPremiseDistance) })
    }

    @Test
    fun aHandledStopWhosePremiseNameHasAPercentSignIsListed() {
        // Marks Pizza Nova's delivery as handled with a timestamp and puts a '%' in its name. The
        // title of a handled stop is some text followed by " - " and the name, and the name has to
        // come through with the percent sign intact.
        realm { r -> r.executeTransaction {
            val stop = r.where(Stopover::class.java).findAll().first { it.premise?.serverId == 102L }
            stop.premise!!.name = "Pizza 100% Nova"
            stop.delivery!!.state = Delivery.STATE_HANDLED
            stop.delivery!!.timestamp = System.currentTimeMillis()
        } }
        val (_, fragment) = listScreen()
        val recycler = fragment.requireView().findViewById<RecyclerView>(R.id.vRecycler)
        waitFor("rows") { recycler.adapter?.itemCount == 2 }
        // The handled stop is now the first row, ahead of Golden Fry Centre, which is still open.
        assertTrue(recycler.rows().first().text(R.id.vRecordTitle).endsWith(" - Pizza 100% Nova"))
    }

    @Test
    fun pickedPremiseIsAddedAsTheLastStop() {
        val (activity, fragment) = listScreen()
        waitFor("add button") { fragment.requireView().findViewById<View>(R.id.vAddPickupFab).visibility == View.VISIBLE }
        fragment.requireView().findViewById<View>(R.id.vAddPickupFab).performClick()
        // The add button starts the picker for a result; the captured intent is reused below to
        // hand that result back.
        val pickIntent = shadowOf(activity).nextStartedActivityForResult

        val picker = Robolectric.buildActivity(PickPremiseActivity::class.java, pickIntent.intent).setup().get()
        val premises = picker.findViewById<RecyclerView>(R.id.vPremisesRecycler)
        waitFor("premises") { premises.adapter?.itemCount == 1 }
        premises.rows().single().performClick()
        // The picker finishes as soon as a premise row is clicked, and its result code and data
        // are then available from its shadow.
        waitFor("picker closed") { picker.isFinishing }
        // The picker's result is passed back to the list host by hand, which is what makes the
        // fragment add the stop.
        shadowOf(activity).receiveResult(pickIntent.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        waitFor("added stop") { stops().size == 3 }

        // The picked premise 103 is appended after 101 and 102, and its order of 3 follows the two
        // seeded stops.
        assertEquals(listOf(101L, 102L, 103L), stops().map { it.premise?.serverId })
        assertEquals(3, stops().last().order)
    }

    @Test
    fun stopIsOpenedFromTheList() {
        val (activity, fragment) = listScreen()
        val recycler = fragment.requireView().findViewById<RecyclerView>(R.id.vRecycler)
        waitFor("rows") { recycler.adapter?.itemCount == 2 }
        recycler.rows()[1].performClick()

        // Clicking the second row, Pizza Nova, starts the stop screen. That intent is then
        // launched as a real activity to check it carries the right stop.
        val intent = shadowOf(activity).nextStartedActivity
        val stop = Robolectric.buildActivity(StopoverActivity::class.java, intent).setup().get()
        waitFor("stop") { stop.supportActionBar?.title == "Pizza Nova" }
        assertEquals("Pizza Nova", stop.findViewById<TextView>(R.id.vPremiseInfo).text.toString())
    }

    @Test
    fun driverNoteIsKeptAndSentWithTheDelivery() {
        val stop = openStop("Pizza Nova")
        shadowOf(stop).clickMenuItem(R.id.aDriverNote)
        fun sheet() = stop.supportFragmentManager.findFragmentByTag(StopoverActivity.TAG_DRIVER_NOTE)
        waitFor("note sheet") { sheet()?.view != null }
        // Draining the main looper lets the sheet finish its own setup before text is typed, so
        // that setup cannot overwrite the text.
        shadowOf(Looper.getMainLooper()).idle()
        sheet()!!.requireView().findViewById<EditText>(R.id.vDispatchingNote).setText("Ring at the back door")
        sheet()!!.requireView().findViewById<View>(R.id.vSendButton).performClick()

        waitFor("sheet closed") { sheet() == null }
        // Index 1 is Pizza Nova; the note is stored on its delivery in Realm before it is sent.
        assertEquals("Ring at the back door", stops()[1].delivery?.driversNote)
        // The server keeps the driver's note under the key "dispatcherNote".
        waitFor("note sent") { deliveriesOnServer().any { it["dispatcherNote"] == "Ring at the back door" } }
    }

    @Test
    fun aTypedDriverNoteOutlivesLeavingTheStopScreen() {
        val key = stops().first { it.premise?.name == "Pizza Nova" }.key
        val screen = Robolectric.buildActivity(StopoverActivity::class.java, StopoverActivity.newIntent(app, key, pickupKey)).setup()
        val stop = screen.get()
        waitFor("stop") { stop.viewModel?.name != null }
        shadowOf(stop).clickMenuItem(R.id.aDriverNote)
        fun note() = stop.supportFragmentManager.findFragmentByTag(StopoverActivity.TAG_DRIVER_NOTE)?.view?.findViewById<EditText>(R.id.vDispatchingNote)
        waitFor("note sheet") { note() != null }
        shadowOf(Looper.getMainLooper()).idle()
        note()!!.setText("Ring at the back door")

        // Takes the screen through the lifecycle it goes through when it is left and then returned
        // to. The sheet's text field must still hold what was typed.
        screen.pause().stop().restart().start().resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Ring at the back door", note()!!.text.toString())
    }

    @Test
    fun stopIsSkippedWithAReasonAndSent() {
        val stop = openStop("Pizza Nova")
        shadowOf(stop).clickMenuItem(R.id.aException)
        fun sheet() = stop.supportFragmentManager.findFragmentByTag(StopoverActivity.TAG_EXCEPTION) as DialogFragment?
        waitFor("exception sheet") { sheet()?.dialog?.findViewById<View>(R.id.vConfirmButton) != null }
        val dialog = sheet()!!.requireDialog()
        dialog.findViewById<RadioGroup>(R.id.vPremiseExceptionReason).check(R.id.vPremiseExceptionReasonClosed)
        // The confirm button is enabled only once a reason is checked.
        waitFor("confirm enabled") { dialog.findViewById<View>(R.id.vConfirmButton).isEnabled }
        dialog.findViewById<View>(R.id.vConfirmButton).performClick()
        // Skipping with a reason changes only the local delivery's state and reason. Reaching the
        // server needs the explicit sync below.
        waitFor("skipped") { stops()[1].delivery?.state == Delivery.STATE_SKIPPED }
        assertEquals(Delivery.EXCEPTION_CLOSED, stops()[1].delivery?.exceptionReason)

        // Pushes the skipped delivery now; the server stores the state as "SKIPPED" and the reason
        // as "CLOSED".
        syncService().triggerSyncRx("daily_pickups").await()
        waitFor("delivery sent") { deliveriesOnServer().isNotEmpty() }
        assertEquals("SKIPPED", deliveriesOnServer().last()["handled"])
        assertEquals("CLOSED", deliveriesOnServer().last()["reasonNotBuy"])
    }

    /**
     * Native graphics mode makes `Bitmap.compress` produce real JPEG bytes, which gives the photo
     * a real size.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun premisePhotoOfSomeMegabytesIsCompressedUploadedAndThenShown() {
        val stop = openStop("Golden Fry Centre")
        val takePhoto = stop.findViewById<View>(R.id.vButtonTakePhoto)
        waitFor("take photo button") { takePhoto.visibility == View.VISIBLE }
        takePhoto.performClick()
        var camera: Intent? = null
        waitFor("camera") {
            // Reading `nextStartedActivityForResult` removes each intent it returns, so the loop
            // goes through started activities until the image-capture one appears.
            shadowOf(stop).nextStartedActivityForResult?.intent?.let { if (it.action == "android.media.action.IMAGE_CAPTURE") camera = it }
            camera != null
        }

        // The camera writes its shot, a noisy one of some megabytes, into the file it was handed.
        val output = File(checkNotNull(app.getSharedPreferences("pl.aprilapps.easyphotopicker", 0).getString("pending_camera_file", null)))
        // OR-ing with `Color.BLACK` makes every pixel fully opaque. Random noise barely
        // compresses, so 2400×1800 pixels at JPEG quality 100 come out above 5 MB.
        val noise = Random(1).let { r -> IntArray(2400 * 1800) { r.nextInt() or Color.BLACK } }
        output.outputStream().use { Bitmap.createBitmap(noise, 2400, 1800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, it) }
        assertTrue(output.length() > 5_000_000)
        // The camera result has no data; the app reads the shot from the file it handed out.
        shadowOf(stop).receiveResult(camera, Activity.RESULT_OK, null)

        waitFor("photo uploaded") { photosOnServer().isNotEmpty() }
        assertEquals(101L, (photosOnServer().single()["premiseId"] as Number).toLong())
        // The upload must be at most 1,048,576 bytes, so a shot of more than 5 MB has to be shrunk
        // by the app before sending.
        assertTrue((photosOnServer().single()["size"] as Number).toLong() <= 1024 * 1024)
        // The refreshed premise has the photo the server kept
        waitFor("show photo") { stop.findViewById<View>(R.id.vButtonShowPhoto).visibility == View.VISIBLE }
        // Once the premise has a photo, the take-photo button is hidden and the show-photo button
        // appears.
        assertEquals(View.GONE, takePhoto.visibility)
    }
}
