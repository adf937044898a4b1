/*
 * A presenter-model action that carries a franchise list, which may be null.
 */
package cz.callario.driver.ui.premiseedit.overview.franchisepicker

import cz.callario.driver.datamodel.persisted.remote.registers.Franchise

import org.telnebex.presenter.model.Action

internal data class UpdateFranchises(val franchises: List<Franchise>?) : Action
