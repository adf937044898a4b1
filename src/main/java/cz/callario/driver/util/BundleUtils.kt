/*
 * Builds Android Bundles and reads optional values back; string and long skip null values, leaving
 * the key absent, which readLong and readBoolean then report as null.
 */
package cz.callario.driver.util

import android.os.Bundle

fun emptyBundleInstance() = Bundle()
fun emptyBundle() = Bundle.EMPTY
inline fun bundle(builder: Bundle.() -> Unit): Bundle {
    val bundle = emptyBundleInstance()
    builder(bundle)
    return bundle
}

fun Bundle.string(key: String, value: String?) {
    value?.let {
        putString(key, value)
    }
}

fun Bundle.long(key: String, value: Long?) {
    value?.let {
        putLong(key, value)
    }
}

fun Bundle.int(key: String, value: Int) {
    putInt(key, value)
}

fun Bundle.boolean(key: String, value: Boolean) {
    putBoolean(key, value)
}

/**
 * containsKey separates a missing key from a stored 0, since getLong returns 0 for both.
 */
fun Bundle.readLong(key: String): Long? {
    return if (containsKey(key)) {
        getLong(key)
    } else {
        null
    }
}

fun Bundle.readBoolean(key: String): Boolean? {
    return if (containsKey(key)) {
        getBoolean(key)
    } else {
        null
    }
}
