/*
 * Holds the state for editing a premise as one immutable value: the field values, a validity flag
 * beside name, supplier, ico and dic, the driver session, and the suppliers to choose from.
 * Updates build a new instance, and the data class supplies copy and value equality for this.
 */
package cz.callario.driver.ui.premiseedit.overview

import cz.callario.driver.datamodel.persisted.SessionConfiguration
import cz.callario.driver.datamodel.persisted.remote.Supplier
import cz.callario.driver.datamodel.persisted.remote.premise.PremiseCleanOilInfo
import cz.callario.driver.datamodel.persisted.remote.premise.PremiseContactPerson
import cz.callario.driver.datamodel.persisted.remote.premise.PremiseDirtyOilInfo
import cz.callario.driver.datamodel.persisted.remote.premise.PremiseOpeningHoursDay
import cz.callario.driver.datamodel.persisted.remote.registers.Franchise
import cz.callario.driver.datamodel.persisted.remote.registers.PickupFrequency
import io.realm.RealmResults

/**
 * Every property has a default, so a no-argument instance is the empty state: nothing loaded, all
 * values null and every validity flag false, with isNewPremise null until set.
 */
data class OverviewUiModel(
    val loadedFields: Boolean = false,
    val name: String? = null,
    val isNameValid: Boolean = false,
    val supplier: Supplier? = null,
    val isSupplierValid: Boolean = false,
    val address: String? = null,
    val ico: String? = null,
    val isIcoValid: Boolean = false,
    val dic: String? = null,
    val isDicValid: Boolean = false,
    val salesContactPerson: PremiseContactPerson? = null,
    val supplyContactPerson: PremiseContactPerson? = null,
    val openingTimes: List<PremiseOpeningHoursDay>? = null,
    val cleanOil: PremiseCleanOilInfo? = null,
    val dirtyOil: PremiseDirtyOilInfo? = null,
    val pickupFrequency: PickupFrequency? = null,
    val otherGoods: String? = null,
    val contractSignatureDate: Long? = null,
    val franchise: Franchise? = null,
    val driver: SessionConfiguration? = null,
    val suppliers: RealmResults<Supplier>? = null,
    val isNewPremise: Boolean? = null
)
