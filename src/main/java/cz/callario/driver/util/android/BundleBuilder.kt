/*
 * Creates Bundles, either empty or filled in place by a receiver lambda.
 */
package cz.callario.driver.util.android

import android.os.Bundle

fun bundle(): Bundle {
    return Bundle()
}

inline fun bundle(builder: Bundle.() -> Unit): Bundle {
    return Bundle().apply(builder)
}
