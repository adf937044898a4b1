/*
 * Reads a typed value from the host activity's intent each time the property is accessed, picking
 * the getter by the target class and falling back to defaultValue.
 */
package cz.callario.driver.util.delegation.view

import android.app.Activity
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KClass
import kotlin.reflect.KProperty

/**
 * Activity's intent extra delegation
 */
class ActivityIntentExtraDelegate<in R, T>(
    private val activity: Activity,
    private val argumentKey: String,
    private val defaultValue: Any?,
    private val targetClazz: KClass<*>
) : ReadOnlyProperty<R, T> {
    /**
     * activity.intent is read on every access, so an intent replaced later is seen; an unsupported
     * class throws instead of returning.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: R, property: KProperty<*>): T = when {
        targetClazz == String::class -> activity.intent.getStringExtra(argumentKey) ?: defaultValue as String?
        targetClazz == Int::class -> activity.intent.getIntExtra(argumentKey, defaultValue as Int?
            ?: 0)
        // If defaultValue is null, an absent Int, Long or Boolean extra gives 0, 0L or false.
        targetClazz == Long::class -> activity.intent.getLongExtra(argumentKey, defaultValue as Long?
            ?: 0L)
        targetClazz == Boolean::class -> activity.intent.getBooleanExtra(argumentKey, defaultValue
            as Boolean? ?: false)
        else -> throw IllegalArgumentException("Unsupported argument type - $targetClazz")
    } as T
}
