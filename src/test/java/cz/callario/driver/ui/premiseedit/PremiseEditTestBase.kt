/*
 * Gives Robolectric tests of the premise edit screens a running dispatcher server for each test
 * class, and a logged-in, synced app before each test. The companion starts the server once before
 * the class and stops it after. loginAndSync then waits for the database, logs in with the driver
 * certificate, keeps the session's dependency graph, and waits until premises exist and syncing
 * has stopped. All waiting goes through waitFor, which drives the main looper until a condition
 * holds or 30 seconds pass. The helpers open the edit activity, follow taps into subsection
 * activities, type, pick dialog rows and confirm, and each one idles the looper afterwards so the
 * next step sees settled views.
 */
package cz.callario.driver.ui.premiseedit

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.instance
import cz.callario.dispatcher.DispatcherServer
import cz.callario.driver.R
import cz.callario.driver.datamodel.persisted.remote.Premise
import cz.callario.driver.globalDependencyGraph
import cz.callario.driver.startOnAppPort
import cz.callario.driver.model.auth.AuthManager
import cz.callario.driver.model.data.DatabaseManager
import cz.callario.driver.model.data.premiseedit.PremiseEditSession
import cz.callario.driver.model.session.InstanceSession
import cz.callario.driver.model.session.SessionAndroidService
import cz.callario.driver.model.sync.SyncService
import io.reactivex.Completable
import io.realm.Realm
import okhttp3.internal.tls.OkHostnameVerifier
import org.junit.AfterClass
import org.junit.Assert.fail
import org.junit.Before
import org.junit.BeforeClass
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.keystore.AndroidKeyStoreProvider
import java.io.File
import java.time.Duration
import javax.net.ssl.HttpsURLConnection

/**
 * Logs in against the replacement dispatcher server and runs the first sync, so the premise
 * screens work on the server's premises and registers through the app's own graph.
 */
abstract class PremiseEditTestBase {

    companion object {
        /**
         * Shared by all tests of a class and assigned in startServer, so stopServer relies on
         * startServer having run.
         */
        lateinit var server: DispatcherServer

        @BeforeClass @JvmStatic
        fun startServer() {
            // Replaces the process-wide default hostname verifier of HttpsURLConnection with
            // OkHttp's; stopServer does not restore it, so it stays set for later test classes.
            HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier)
            AndroidKeyStoreProvider.install()
            server = startOnAppPort()
        }

        @AfterClass @JvmStatic
        fun stopServer() = server.stop()
    }

    protected lateinit var graph: Kodein

    @Before
    fun loginAndSync() {
        val app = RuntimeEnvironment.getApplication()
        globalDependencyGraph().instance<DatabaseManager>().waitForInit().await()
        globalDependencyGraph().instance<AuthManager>()
                .login(AuthManager.Request(File(DispatcherServer.DIR, "certs/driver.p12").absolutePath, "driver123")).await()
        // dependencyGraph() may return null; after a completed login a null here fails the test
        // with IllegalStateException instead of a later NullPointerException.
        graph = checkNotNull(globalDependencyGraph().instance<InstanceSession>().dependencyGraph())
        Robolectric.buildService(SessionAndroidService::class.java).create()
        val sync = globalDependencyGraph().instance<SyncService>()
        // Both parts are needed: with only the premise count, the test could begin while sync is
        // still writing; the sync state is read once per round with blockingFirst.
        waitFor("first sync") { realm { it.where(Premise::class.java).findAll().size } > 0 && !sync.observeState().blockingFirst().isSyncing }
        // Drops activities started during login and sync, so nextStartedActivity in openSubsection
        // returns only what the test's own tap started.
        shadowOf(app).clearNextStartedActivities()
    }

    protected val editSession: PremiseEditSession get() = graph.instance()

    /** Runs the main looper (where Realm callbacks and the views run) until [done] holds. */
    protected fun waitFor(what: String, done: () -> Boolean) {
        // The deadline is wall-clock time; if the condition never holds, the loop runs about 30 s
        // of 20 ms rounds, each idling the main looper, and then fails the test.
        val end = System.currentTimeMillis() + 30_000
        while (!done()) {
            shadowOf(Looper.getMainLooper()).idle()
            if (System.currentTimeMillis() > end) fail("Timed out waiting for $what")
            Thread.sleep(20)
        }
        // A last idle runs work that was posted while the condition became true, before the caller
        // goes on.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Subscribes and records completion or error in locals; waitFor pumps the main looper until
     * either callback has run, and an error is rethrown on the test thread so the test fails with
     * the original exception.
     */
    protected fun Completable.await() {
        var finished = false
        var error: Throwable? = null
        subscribe({ finished = true }, { error = it; finished = true })
        waitFor("completion") { finished }
        error?.let { throw it }
    }

    /**
     * Opens a fresh Realm with the database manager's configuration on each call and closes it in
     * finally, even when block throws; managed objects are invalid after the close, so blocks here
     * return plain values such as counts and keys.
     */
    protected fun <T> realm(block: (Realm) -> T): T {
        val realm = Realm.getInstance(globalDependencyGraph().instance<DatabaseManager>().getConfiguration())
        try {
            return block(realm)
        } finally {
            realm.close()
        }
    }

    /**
     * Maps a server id to the local key that openPremiseEdit takes; the !! throws
     * NullPointerException when no premise with that id has been synced.
     */
    protected fun premiseKey(serverId: Long): Long =
            realm { it.where(Premise::class.java).equalTo(Premise.FIELD_SERVER_ID, serverId).findFirst()!!.key }

    /** Opens the premise edit screen as the stop's popup does and waits for the overview to fill. */
    protected fun openPremiseEdit(premiseKey: Long): PremiseEditActivity {
        val intent = PremiseEditActivity.editPremiseForm(RuntimeEnvironment.getApplication(), premiseKey)
        // setup() takes the activity through create, start and resume.
        val activity = Robolectric.buildActivity(PremiseEditActivity::class.java, intent).setup().get()
        // For key -1 the condition holds at once, so no filled overview is awaited.
        waitFor("overview") { field(activity, R.id.vPremiseName).text.isNotEmpty() || premiseKey == -1L }
        return activity
    }

    /** Opens subsection [index] from the overview item [itemId], as a driver's tap does. */
    protected fun openSubsection(edit: PremiseEditActivity, itemId: Int): AppCompatActivity {
        tap(edit.findViewById(itemId))
        // Robolectric records the Intent the tap started without launching it; checkNotNull fails
        // the test when the tap started nothing.
        val started = checkNotNull(shadowOf(edit).nextStartedActivity)
        // Builds the activity named in the Intent's component by hand, passing the same Intent;
        // asSubclass throws ClassCastException if that class is not an AppCompatActivity.
        val activity = Robolectric.buildActivity(Activity::class.java.classLoader!!
                .loadClass(started.component!!.className).asSubclass(AppCompatActivity::class.java), started).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /**
     * id names a container view; the EditText is the child inside it with id vInputField.
     */
    protected fun field(activity: Activity, id: Int): EditText =
            activity.findViewById<View>(id).findViewById(R.id.vInputField)

    /**
     * Idling after setText lets the text listeners' posted work run before the test reads state.
     */
    protected fun type(activity: Activity, id: Int, text: String) {
        field(activity, id).setText(text)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A single tap, which is what the value items react to. */
    protected fun tap(view: View) {
        // A driver's taps are apart, not a double tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Both events share one down time, with the up event 10 ms later at point (1, 1) inside
        // the view; the view's own touch handling turns the pair into a click.
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, 1f, 1f, 0))
        // View posts its click on ACTION_UP, so the click handler runs only during this idle.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Picks the row [position] of the picker dialog shown under [tag] once its list is loaded. */
    protected fun pick(activity: AppCompatActivity, tag: String, recyclerId: Int, position: Int = 0) {
        // Each part may not exist yet (the fragment, its dialog, the list or the loaded row); any
        // null makes this round false, so the wait continues.
        waitFor("picker $tag") {
            val dialog = activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?
            val recycler = dialog?.dialog?.findViewById<RecyclerView>(recyclerId)
            recycler?.let {
                // Lays the list out by hand at 480×800 px, because RecyclerView creates view
                // holders only in a layout pass.
                it.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
                it.layout(0, 0, 480, 800)
            }
            // True once the row exists: the adapter holds at least position + 1 items and that row
            // falls within the 800 px.
            recycler?.findViewHolderForAdapterPosition(position) != null
        }
        val dialog = activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment
        // The non-null assertions hold because the wait above saw this same dialog row.
        dialog.dialog!!.findViewById<RecyclerView>(recyclerId).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Confirms a subsection with its menu action and waits until it finishes. */
    protected fun confirm(activity: Activity) {
        // Robolectric sends the confirm item to the activity's options-item handling.
        shadowOf(activity).clickMenuItem(R.id.aConfirm)
        // If the subsection stays open, for example because its input is rejected, the test fails
        // after waitFor's 30 s.
        waitFor("subsection closed") { activity.isFinishing }
    }
}
