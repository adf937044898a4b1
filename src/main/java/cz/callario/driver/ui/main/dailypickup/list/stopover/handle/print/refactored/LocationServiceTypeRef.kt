/*
 * Type token for LocationService; Kodein reads the type from this class's generic superclass.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import com.github.salomonbrys.kodein.TypeReference

import cz.callario.driver.model.location.LocationService

class LocationServiceTypeRef : TypeReference<LocationService>()
