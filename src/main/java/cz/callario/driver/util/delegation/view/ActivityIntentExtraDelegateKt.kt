/*
 * Builds the intent-extra delegate, passing the reified T's class so the right getter is chosen.
 */
package cz.callario.driver.util.delegation.view

import android.app.Activity

inline fun <R, reified T : Any> Activity.intentExtra(
    key: String,
    defaultValue: Any? = null
) =
    ActivityIntentExtraDelegate<R, T>(
        this, key, defaultValue, T::class
    )
