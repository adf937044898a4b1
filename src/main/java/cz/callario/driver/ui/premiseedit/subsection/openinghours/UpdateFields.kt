/*
 * Action that carries opening-hours values for each weekday plus a note, all nullable and null by
 * default.
 */
package cz.callario.driver.ui.premiseedit.subsection.openinghours

import cz.callario.driver.datamodel.persisted.remote.premise.PremiseOpeningHoursDay
import org.telnebex.presenter.model.Action

/**
 * Omitted arguments stay null, so one instance can carry any subset of the seven days and the
 * note.
 */
data class UpdateFields(
    val monday: PremiseOpeningHoursDay? = null,
    val tuesday: PremiseOpeningHoursDay? = null,
    val wednesday: PremiseOpeningHoursDay? = null,
    val thursday: PremiseOpeningHoursDay? = null,
    val friday: PremiseOpeningHoursDay? = null,
    val saturday: PremiseOpeningHoursDay? = null,
    val sunday: PremiseOpeningHoursDay? = null,
    val note: String? = null
) : Action
