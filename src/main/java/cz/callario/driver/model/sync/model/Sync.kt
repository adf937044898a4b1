package cz.callario.driver.model.sync.model

import android.os.Bundle

/**
 * Wrapper for [SyncType] with optional extras that can be used for finding resources for synchronization
 *
 * @see SyncType
 * @see Bundle
 *
 */
data class Sync(val type: SyncType, val extras: Bundle = Bundle.EMPTY) {
    companion object {
        /**
         * Shared instance returned by synchronizers when a trigger needs no work; it carries empty
         * extras.
         */
        val NONE = Sync(SyncType.NONE)

        fun ofType(type: SyncType): Sync {
            return Sync(type)
        }

        fun withExtras(type: SyncType, extras: Bundle) = Sync(type, extras)
    }
}
