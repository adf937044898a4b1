/*
 * Action carrying a package in premise; unlike InitFromDelivery, the value is never null.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.packages.editpackages

import cz.callario.driver.datamodel.persisted.remote.dailypickup.PackageInPremise
import org.telnebex.state.model.Action

data class UpdatePackageInPremise(val packageInPremise: PackageInPremise) : Action
