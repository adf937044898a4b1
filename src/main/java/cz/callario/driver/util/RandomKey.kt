package cz.callario.driver.util

import java.util.UUID

/**
 * Random keys for locally created records (Realm String primary keys, pending syncs, barrel scans).
 */
object RandomKey {

    /**
     * Random UUID, 36 characters.
     */
    fun next(): String = UUID.randomUUID().toString()
}
