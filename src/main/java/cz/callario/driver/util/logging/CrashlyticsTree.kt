package cz.callario.driver.util.logging

import android.util.Log

import com.crashlytics.android.Crashlytics

import timber.log.Timber

/**
 * Timber tree that hands errors to Crashlytics; lower priorities are not reported.
 */
class CrashlyticsTree : Timber.Tree() {

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        // Only ERROR and ASSERT reach Crashlytics.
        if (priority < Log.ERROR) return
        // Without a throwable the message is wrapped, so it is still reported; its stack trace
        // then points here.
        Crashlytics.logException(t ?: Exception(message))
    }
}
