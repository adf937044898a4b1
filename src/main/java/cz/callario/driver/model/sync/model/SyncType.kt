package cz.callario.driver.model.sync.model

/**
 * Synchronizers map each trigger to one of these levels; NONE means the trigger is ignored.
 */
enum class SyncType {
    /**
     * Critical resource synchronization.
     */
    CRITICAL,

    /**
     * Synchronization that doesn't need to be critically forced to happen.
     */
    NORMAL,

    /**
     * Data does not require any synchronization
     */
    NONE
}
