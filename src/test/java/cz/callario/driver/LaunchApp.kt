package cz.callario.driver

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import okhttp3.internal.tls.OkHostnameVerifier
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
import java.io.FileOutputStream
import javax.net.ssl.HttpsURLConnection

/**
 * Starts the app as Android does, the manifest's application and then its launcher activity, with
 * the replacement dispatcher server running, and writes a screenshot of the first screen.
 * Run with `mvn -B test -Dtest=LaunchApp` (its name is no test pattern, so plain `mvn test` skips it).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class LaunchApp {

    companion object {
        /** The device's key store is there before the application is created. */
        @BeforeClass @JvmStatic
        fun installKeyStore() = AndroidKeyStoreProvider.install()
    }

    @Test
    fun launch() {
        HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier)
        // Started before the app launches; the finally below stops it even when the launch fails.
        val server = startOnAppPort()
        try {
            val app = RuntimeEnvironment.getApplication()
            // Resolves the MAIN/LAUNCHER activity from the manifest, as the home screen does.
            val intent = app.packageManager.getLaunchIntentForPackage(app.packageName) ?: error("no MAIN/LAUNCHER activity")
            val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            // setup() takes the activity through create, start and resume until it is visible.
            val activity = Robolectric.buildActivity(cls, intent).setup().get()
            // Runs posted main-thread work, such as models delivered through observeOn, before
            // drawing.
            shadowOf(Looper.getMainLooper()).idle()

            val root = activity.window.decorView
            // With the configured qualifiers the screen is 411 × 891 dp at xhdpi (2 px per dp),
            // i.e. 822 × 1782 px; createBitmap throws if the view was never laid out.
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val file = File("target/screenshots/launcher.png")
            file.parentFile.mkdirs()
            // PNG is lossless, so the quality of 100 has no effect.
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("application ${app.javaClass.name}, activity ${cls.name}, screenshot ${file.absolutePath}")
        } finally {
            server.stop()
        }
    }
}
