/*
 * State of the edit packages screen: the product whose name is shown, its package at the premise,
 * and a close flag.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.packages.editpackages

import cz.callario.driver.datamodel.persisted.remote.Product
import cz.callario.driver.datamodel.persisted.remote.dailypickup.PackageInPremise

data class EditPackagesUiModel(
    val product: Product? = null,
    val packageInPremise: PackageInPremise? = null,
    val isCloseRequested: Boolean = false
)
