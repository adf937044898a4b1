// Stand-in for Crashlytics (com.crashlytics.android.Crashlytics), a crash-reporting service that is
// not served here. Only the members the app calls: the constructor, handed to Fabric.with, and
// Crashlytics.logException. Nothing is sent anywhere: reports go to Android's log (tag "Crashlytics").
package com.crashlytics.android

import android.content.Context
import android.util.Log

class Crashlytics {

    /** Set by Fabric.with; null until then. */
    internal var packageName: String? = null
        private set

    internal fun start(context: Context) {
        packageName = context.packageName
        started = this
        Log.i(TAG, "Crashlytics started for $packageName (stand-in: reports go to the log only)")
    }

    companion object {
        private const val TAG = "Crashlytics"

        @Volatile
        private var started: Crashlytics? = null

        /**
         * Records a non-fatal error. Before Fabric.with has started a Crashlytics kit the report is
         * dropped with a warning, as an unstarted reporter would do.
         */
        @JvmStatic
        fun logException(throwable: Throwable?) {
            if (throwable == null) return
            val kit = started
            if (kit == null) {
                Log.w(TAG, "Crashlytics is not started (Fabric.with); dropped: $throwable")
            } else {
                Log.e(TAG, "Non-fatal exception in ${kit.packageName}", throwable)
            }
        }
    }
}
