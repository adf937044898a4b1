package cz.callario.driver.model.data.db

import cz.callario.driver.datamodel.persisted.AutoIdsContainer
import io.realm.Realm

object AutoIds {

    /**
     * Returns the next premise key.
     */
    fun nextPremiseKey(realm: Realm): Long {
        // Each kind of key has its own counter, so keys are unique per kind, not across kinds.
        return realm.autoIdOperation { autoIds ->
            autoIds.lastPremiseKey += 1
            autoIds.lastPremiseKey
        }
    }

    /**
     * Returns the next event key.
     */
    fun nextEventKey(realm: Realm): Long {
        return realm.autoIdOperation { autoIds ->
            autoIds.lastEventKey += 1
            autoIds.lastEventKey
        }
    }

    /**
     * Returns the next customer key.
     */
    fun nextCustomerKey(realm: Realm): Long {
        return realm.autoIdOperation { autoIds ->
            autoIds.lastCustomerKey += 1
            autoIds.lastCustomerKey
        }
    }

    /**
     * Returns the next daily pickup key.
     */
    fun nextDailyPickupKey(realm: Realm): Long {
        return realm.autoIdOperation { autoIds ->
            autoIds.lastDailyPickupKey += 1
            autoIds.lastDailyPickupKey
        }
    }

    /**
     * Returns the next stopover key.
     */
    fun nextStopoverKey(realm: Realm): Long {
        return realm.autoIdOperation { autoIds ->
            autoIds.lastStopoverKey += 1
            autoIds.lastStopoverKey
        }
    }

    /**
     * Returns the next configuration key.
     */
    fun nextConfigurationKey(realm: Realm): Long {
        return realm.autoIdOperation { autoIds ->
            autoIds.lastConfigurationKey += 1
            autoIds.lastConfigurationKey
        }
    }

    // Key generation is only allowed inside a running transaction.
    private inline fun Realm.autoIdOperation(operation: (AutoIdsContainer) -> Long): Long {
        // Reading and incrementing must happen in one write transaction, or two callers could
        // receive the same key.
        if (!isInTransaction) throw IllegalStateException()
        return operation(autoIds())
    }

    private fun Realm.autoIds(): AutoIdsContainer {
        // The counter row is created lazily with primary key 0, so the first generated key of
        // every kind is 1.
        return where(AutoIdsContainer::class.java).findFirst()
                ?: createObject(AutoIdsContainer::class.java, 0)
    }
}
