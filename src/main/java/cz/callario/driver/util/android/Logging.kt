/*
 * Thin wrappers over Timber at verbose, info, warn and error levels; a non-null overrideTag is set
 * just before the message is logged.
 */
package cz.callario.driver.util.android

import timber.log.Timber

fun log(message: String, overrideTag: String? = null) {
    // Timber.tag applies only to the next log call, so it must come right before the log line.
    overrideTag?.apply { Timber.tag(this) }
    Timber.v(message)
}

fun info(message: String, overrideTag: String? = null) {
    overrideTag?.apply { Timber.tag(this) }
    Timber.i(message)
}

fun warn(message: String, overrideTag: String? = null) {
    overrideTag?.apply { Timber.tag(this) }
    Timber.w(message)
}

fun error(message: String, exception: Throwable? = null, overrideTag: String? = null) {
    overrideTag?.apply { Timber.tag(this) }
    // A stack trace is logged only when an exception is passed.
    if (exception != null) {
        Timber.e(exception, message)
    } else {
        Timber.e(message)
    }
}
