package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.packages.editpackages

import cz.callario.driver.datamodel.persisted.remote.dailypickup.PackageInPremise
import org.telnebex.state.model.Action

/**
 * The delivery's package of the product, or null when the delivery has none.
 */
data class InitFromDelivery(val packageInPremise: PackageInPremise?) : Action
