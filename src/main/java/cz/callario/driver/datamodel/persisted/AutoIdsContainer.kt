/*
 * Realm-persisted record that holds the last-used key for six kinds of entity, with all six
 * counters starting from STARTING_ID_NUMBER.
 */
package cz.callario.driver.datamodel.persisted

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class AutoIdsContainer: RealmObject(){
    @PrimaryKey var key: Long = 0L
    var lastEventKey: Long = 0
    var lastCustomerKey: Long = 0
    var lastDailyPickupKey: Long = 0
    var lastPremiseKey: Long = 0
    var lastStopoverKey: Long = 0
    var lastConfigurationKey: Long = 0

    /**
     * Runs after the property initializers, so each counter holds STARTING_ID_NUMBER instead of
     * zero.
     */
    init {
        lastEventKey = STARTING_ID_NUMBER
        lastCustomerKey = STARTING_ID_NUMBER
        lastDailyPickupKey = STARTING_ID_NUMBER
        lastPremiseKey = STARTING_ID_NUMBER
        lastStopoverKey = STARTING_ID_NUMBER
        lastConfigurationKey = STARTING_ID_NUMBER
    }
}
