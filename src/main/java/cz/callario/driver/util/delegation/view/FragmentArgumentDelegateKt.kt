/*
 * Creates the fragment-argument delegate, capturing the reified T's class to choose the Bundle
 * accessor.
 */
package cz.callario.driver.util.delegation.view

import androidx.fragment.app.Fragment

inline fun <R, reified T : Any> Fragment.argument(
    key: String,
    defaultValue: Any? = null
) =
    FragmentArgumentDelegate<R, T>(
        this, key, defaultValue, T::class
    )
