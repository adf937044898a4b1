/*
 * Backs a read-write property with one key in the fragment's arguments Bundle, dispatching on the
 * target class for String, Int, Long or Boolean. Reads first create an arguments bundle if none
 * exists, and writes put the value and assign the bundle back.
 */
package cz.callario.driver.util.delegation.view

import androidx.fragment.app.Fragment
import cz.callario.driver.util.android.bundle
import cz.callario.driver.util.emptyBundleInstance
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KClass
import kotlin.reflect.KProperty

/**
 * Fragment's argument delegation
 */
class FragmentArgumentDelegate<in R, T>(
    private val fragment: Fragment,
    private val argumentKey: String,
    private val defaultValue: Any?,
    private val targetClazz: KClass<*>
) : ReadWriteProperty<R, T> {

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: R, property: KProperty<*>): T {
        // With arguments guaranteed, the ?. reads below return the stored value or the default
        // rather than null.
        if (fragment.arguments == null) fragment.arguments = bundle()
        return when {
            targetClazz == String::class -> {
                fragment.arguments?.getString(argumentKey, defaultValue as String?)
            }
            targetClazz == Int::class -> {
                // A null default becomes 0, so argument<Int>("n") on an empty bundle reads 0.
                fragment.arguments?.getInt(argumentKey, defaultValue as Int? ?: 0)
            }
            targetClazz == Long::class -> {
                fragment.arguments?.getLong(argumentKey, defaultValue as Long? ?: 0L)
            }
            targetClazz == Boolean::class -> {
                fragment.arguments?.getBoolean(argumentKey, defaultValue as Boolean? ?: false)
            }
            else -> throw IllegalArgumentException("Unsupported argument type")
        } as T
    }

    override fun setValue(thisRef: R, property: KProperty<*>, value: T) {
        // Writes go into the existing bundle in place, or into a new one when arguments is null; a
        // null value throws at the cast.
        val arguments = (fragment.arguments ?: emptyBundleInstance()).apply {
            when {
                targetClazz == String::class -> putString(argumentKey, value as String)
                targetClazz == Int::class -> putInt(argumentKey, value as Int)
                targetClazz == Long::class -> putLong(argumentKey, value as Long)
                targetClazz == Boolean::class -> putBoolean(argumentKey, value as Boolean)
                else -> throw IllegalArgumentException("Unsupported argument type")
            }
        }
        // This assignment is what attaches a newly created bundle to the fragment.
        fragment.arguments = arguments
    }

}
