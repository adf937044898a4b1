/*
 * Holds the display state of one stopover: permission flags, contact and location data, an
 * exception code, a driver note and its deleted or delivered status.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover

/**
 * Every property has a default, so StopoverUiModel() gives a state with no data, no progress
 * shown, and changes, deletion, deleted and delivered all false.
 */
data class StopoverUiModel(val isProgressShown: Boolean = false,
                           val isChangesAllowed: Boolean = false,
                           val isDeleteAllowed: Boolean = false,
                           val name: String? = null,
                           val address: String? = null,
					  val phoneNumbers : Array<String>? = null,
                           val latitude: Double? = null,
                           val longitude: Double? = null,
						   val currentException: Int? = null,
                           val driverNote: String? = null,
						   val premiseKey : Long? = null,
                           val isDeleted: Boolean = false,
                           val isDelivered :Boolean = false)
