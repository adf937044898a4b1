// Stand-in for Fabric (io.fabric.sdk.android.Fabric), the start-up entry of the Crashlytics reporting
// service, which is not served here. Only the member the app calls: Fabric.with(context, kits).
package io.fabric.sdk.android

import android.content.Context
import com.crashlytics.android.Crashlytics

object Fabric {

    /** Starts each kit with the application context; a second call starts the given kits again. */
    @JvmStatic
    fun with(context: Context, vararg kits: Crashlytics) {
        val appContext = context.applicationContext ?: context
        // Unlike Fabric, which ignores every call after the first, this stub starts the kits on
        // each call.
        kits.forEach { it.start(appContext) }
    }
}
