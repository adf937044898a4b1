/*
 * Action carrying a nullable list of Competition records; null is distinct from empty.
 */
package cz.callario.driver.ui.premiseedit.subsection.dirtyoil.competitiondialog

import cz.callario.driver.datamodel.persisted.remote.registers.Competition
import org.telnebex.presenter.model.Action

data class UpdateCompetitions(val competitions: List<Competition>?) : Action
