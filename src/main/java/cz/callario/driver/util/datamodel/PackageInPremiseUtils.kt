/*
 * Derives a package's difference as actual count minus booked amount, so 8 against 10 gives -2,
 * and reports whether any package in a list has a nonzero difference.
 */
package cz.callario.driver.util.datamodel

import cz.callario.driver.datamodel.persisted.remote.dailypickup.PackageInPremise

fun PackageInPremise.recalculateDifference() {
    val bookedTotalEmpty = this.actualCount?.minus(this.bookedPackage?.amount ?: 0)
    this.difference = bookedTotalEmpty
}


fun List<PackageInPremise>.hasSomeDifference(): Boolean {
    return this.count { it.difference != null && it.difference != 0 } > 0
}
