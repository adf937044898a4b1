/*
 * Wraps one private SharedPreferences file, named by PREFERENCES_NAME, with typed reads and writes
 * by key. Writes use apply(), and reads return the stored value or the given default.
 */
package cz.callario.driver.model.data.sharedpref

import android.content.Context
import android.content.SharedPreferences
import io.reactivex.Single

/**
 * Plain app preferences (printer choice, signature flags, the server's delete flag, timestamps).
 * Keys in use: printer_address, printer_name, driver_signature_change_lock, driver_signature_sent,
 * deleted_db_and_cert, last_sentry_submit_timestamp.
 */
class SharedPreferencesManager(context: Context) {

    /**
     * MODE_PRIVATE keeps the file readable only by this app.
     */
    private val preferences: SharedPreferences =
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    fun contains(key: String): Boolean = preferences.contains(key)

    /**
     * apply() updates memory at once and writes the file in the background, so a read right after
     * a save already sees the new value.
     */
    fun saveString(key: String, value: String?) = preferences.edit().putString(key, value).apply()

    fun loadString(key: String): String? = preferences.getString(key, null)

    fun saveBoolean(key: String, value: Boolean) = preferences.edit().putBoolean(key, value).apply()

    /**
     * The result is never null even though the type allows it; a missing key gives the default.
     */
    fun loadBoolean(key: String, default: Boolean = false): Boolean? = preferences.getBoolean(key, default)

    /** Reads when subscribed. */
    fun loadBooleanRx(key: String, default: Boolean = false): Single<Boolean> =
        Single.fromCallable { preferences.getBoolean(key, default) }

    fun saveLong(key: String, value: Long) = preferences.edit().putLong(key, value).apply()

    /**
     * A key that was stored with another type makes getLong throw ClassCastException instead of
     * returning the default.
     */
    fun loadLong(key: String, default: Long = 0L): Long? = preferences.getLong(key, default)

    companion object {
        const val PREFERENCES_NAME = "driver_preferences"
    }
}
