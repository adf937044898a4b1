/*
 * Carries the clean-oil section's form values as one Action; every field is nullable, so any value
 * may be absent.
 */
package cz.callario.driver.ui.premiseedit.subsection.cleanoil

import cz.callario.driver.datamodel.persisted.remote.registers.OilKind
import org.telnebex.presenter.model.Action

data class UpdateFromState(
      val consumption: Double?,
      val oilKind: OilKind?,
      val price: Double?,
      val fryerSize: Double?,
      val note: String?,
      val currency: String?
) : Action
