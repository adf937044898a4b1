/*
 * An Action that packs a set of premise fields into one immutable value, with equality and copy
 * from the data class.
 */
package cz.callario.driver.ui.premiseedit.overview

import cz.callario.driver.datamodel.persisted.remote.Supplier
import cz.callario.driver.datamodel.persisted.remote.premise.PremiseCleanOilInfo
import cz.callario.driver.datamodel.persisted.remote.premise.PremiseContactPerson
import cz.callario.driver.datamodel.persisted.remote.premise.PremiseDirtyOilInfo
import cz.callario.driver.datamodel.persisted.remote.premise.PremiseOpeningHoursDay
import cz.callario.driver.datamodel.persisted.remote.registers.Franchise
import cz.callario.driver.datamodel.persisted.remote.registers.PickupFrequency
import org.telnebex.presenter.model.Action

internal data class UpdateStateFromSession(
        val loaded: Boolean,

        val name: String?,
        val supplier: Supplier?,
        val address: String?,
        val ico: String?,
        val dic: String?,
        val salesContactPerson: PremiseContactPerson?,
        val supplyContactPerson: PremiseContactPerson?,
        val openingTimes: List<PremiseOpeningHoursDay>?,

        val cleanOil: PremiseCleanOilInfo?,
        val dirtyOil: PremiseDirtyOilInfo?,
        val pickupFrequency: PickupFrequency?,
        val otherGoods: String?,

        val contractSignatureDate: Long?,
        val franchise: Franchise?,

        val isNewPremise: Boolean?
) : Action
