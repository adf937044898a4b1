/*
 * Kinds of data a synchronizer can be tagged with, plus NOTHING.
 */
package cz.callario.driver.model.sync

enum class SyncSourceType {
    CORE,
    EVENT,
    LOCATION,
    STOPOVER,
    PREMISE,
    USER_CONFIGURATION,
    CUSTOMER,
    NOTHING
}
