package cz.callario.driver.datamodel.shared

/**
 * Something with a GPS position; both coordinates are null while the position is unknown.
 */
interface WithGpsLocation {
    /**
     * Check both coordinates for null before using either one.
     */
    val latitude: Double?
    val longitude: Double?
}
