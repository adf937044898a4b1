package cz.callario.driver.util.context

/**
 * Signals that stopServiceRx found no running service matching its intent.
 */
class NoSuchServiceRunningException: RuntimeException()
