/*
 * Action that carries a list of oil kinds, which may be null, for the oil kind picker.
 */
package cz.callario.driver.ui.premiseedit.subsection.cleanoil.oilkinddialog

import cz.callario.driver.datamodel.persisted.remote.registers.OilKind

import org.telnebex.presenter.model.Action

data class UpdateOilKinds(
    val oilKinds: List<OilKind>?
) : Action
